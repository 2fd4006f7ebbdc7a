/*
 * Holds references to the views of a header bar, with back, title and right-side parts. It has no
 * behavior and is not Serializable.
 */
package cc.zendelor.bang.domain;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ViewHeader {

    public LinearLayout headerLayout;

    public LinearLayout backLayout;

    public LinearLayout rightLayout;

    public ImageView backImage;

    public ImageView rightImage;

    public TextView titleText;

    public TextView backText;

    public TextView rightText;
}
