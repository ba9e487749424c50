// Stand-in for the CursorWheelLayout library (not served by any registry): only its adapter type,
// which is all the app's SimpleImageAdapter uses.
package github.hellocsl.cursorwheel;

import android.view.View;

public class CursorWheelLayout {

    public abstract static class CycleWheelAdapter {
        public abstract int getCount();

        public abstract View getView(View parent, int position);

        public abstract Object getItem(int position);
    }
}
