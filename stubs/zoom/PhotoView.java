// Stand-in for the PhotoView library class (zoom.PhotoView, a zoomable ImageView); not the vendor's code.
package zoom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView that shows the whole picture centred. Pinch zoom is not part of this stand-in.
 */
public class PhotoView extends ImageView {

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
    }
}
