/*
 * Forwards a finger release on the view to LoginFragment.onClick.
 */
package app.user.login;

import android.view.MotionEvent;
import android.view.View;

/** A touch on the username-login button opens the form as its click does. */
public class LoginTouchListener implements View.OnTouchListener {
    public LoginFragment fragment;

    public LoginTouchListener(LoginFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            fragment.onClick(v);
        }
        // Returning true consumes every touch event, so the view's own click never fires and
        // onClick runs once per release.
        return true;
    }
}
