/*
 * Click listener whose integer kind picks the action: kind 0 runs the hosting activity's back
 * handling, and other kinds do nothing.
 */
package app.games;

import android.view.View;

public final class ClickHandler implements View.OnClickListener{
    public final GamesFragment owner;
    public final int kind;

    public ClickHandler(GamesFragment owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        switch (kind) {
            case 0:
                // getActivity() is null once the fragment is detached, so a late click does
                // nothing.
                if (owner.getActivity() != null)
                    owner.getActivity().onBackPressed();
                break;

            default:
                // Other kinds have no action
                break;
        }
    }
}
