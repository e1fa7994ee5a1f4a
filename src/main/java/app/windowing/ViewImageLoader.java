/*
 * Adds nothing to HttpFetcher; the constructor passes view and count straight through.
 */
package app.windowing;

import android.view.View;

public final class ViewImageLoader extends HttpFetcher {



	public ViewImageLoader(View view, int count) {
		super(view, count);
	}


}
