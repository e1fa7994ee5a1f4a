/*
 * Walks a view tree depth first, returning each view before its descendants. When a ViewGroup with
 * children comes up, the running iterator is pushed onto stack and a ViewTreeWalker for that group
 * takes over. Exhausted iterators are popped again, so hasNext reflects what remains in the
 * ancestor levels too.
 */
package app.windowing;

import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.NoSuchElementException;

import app.collections.CollectionHelpers;

public final class ViewHierarchyIterator implements java.util.Iterator<View> {

	public final ArrayList<Iterator<View>> stack = new ArrayList<>();
	public Iterator<View> current;

	public ViewHierarchyIterator (final ViewTreeWalker root) {
		super();
		current = root;
	}

	@Override
	public boolean hasNext() {
		return current.hasNext();
	}

	@SuppressWarnings("unchecked")
	@Override
	public View next() {
		View next =  current.next();
		if(next instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) next;
			ViewTreeWalker walker = new ViewTreeWalker(group);
			if(walker.hasNext()) {
				stack.add(current);
				current = walker;
				return next;
			}
		}  // else: while(!current.hasNext()) handles it in next line

		// climb back up to the parent iterators once the current one is exhausted
		while (!current.hasNext() && !stack.isEmpty()) {
			if (stack.isEmpty()) {
				throw new NoSuchElementException("List is empty.");
			}
			current = stack.get(CollectionHelpers.lastIndex(stack));
			if (stack.isEmpty()) {
				throw new NoSuchElementException("List is empty.");
			}
			stack.remove(CollectionHelpers.lastIndex(stack));
		}
		return next;
	}

	@Override
	public void remove() {
		throw new UnsupportedOperationException("Operation is not supported for read-only collection");
	}


}
