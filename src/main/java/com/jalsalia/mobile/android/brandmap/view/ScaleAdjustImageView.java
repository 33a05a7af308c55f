/*
 * An ImageView that, on receiving a bitmap, rewrites its own layout params so one side follows the
 * bitmap's aspect ratio; the orientation field picks which side changes. The orientation is read
 * only inside setImageBitmap, so set it before passing the bitmap.
 */
package com.jalsalia.mobile.android.brandmap.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;

public class ScaleAdjustImageView extends ImageView {
    
    public enum AdjustOrientation {
        VERTICAL(0),
        HORIZONTAL(1);
        
        final int nativeInt;
        
        private AdjustOrientation(int ni) {
            this.nativeInt = ni;
        }
    }
    
    /**
     * Defaults to VERTICAL, so the height is derived from the width unless the setter is called
     * first.
     */
    private AdjustOrientation mOrientation = AdjustOrientation.VERTICAL;
    
    public ScaleAdjustImageView(Context context) {
        super(context);
    }
    
    public ScaleAdjustImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    /**
     * Resizes the view to keep the bitmap's aspect ratio: VERTICAL adjusts the
     * height from the current width, HORIZONTAL adjusts the width from the height.
     */
    @Override
    public void setImageBitmap(Bitmap bm) {
        // Height-to-width ratio of the bitmap.
        double scale = (double)bm.getHeight() / bm.getWidth();
        ViewGroup.LayoutParams lp = getLayoutParams();
        switch (mOrientation) {
            case VERTICAL:
                double vw = getWidth();
                // A view not yet laid out reports width 0, so measure(0, 0) with unspecified specs
                // supplies a measured width instead.
                if (vw == 0) {
                    measure(0, 0);
                    vw = getMeasuredWidth();
                }
                // Example: width 300 and a 200x100 bitmap give scale 0.5, so height becomes 150.
                lp.height = (int)(vw * scale);
                break;
            case HORIZONTAL:
                double vh = getHeight();
                if (vh == 0) {
                    measure(0, 0);
                    vh = getMeasuredHeight();
                }
                // Example: height 150 and scale 0.5 give width 300.
                lp.width = (int)(vh / scale);
                break;
        }
        
        this.setLayoutParams(lp);
        this.invalidate();
        super.setImageBitmap(bm);
    }
    
    public AdjustOrientation getAdjustOrientation() {
        return mOrientation;
    }
    
    /**
     * Changing this does not resize the image already shown; it applies on the next setImageBitmap
     * call.
     */
    public void setAdjustOrientation(AdjustOrientation o) {
        mOrientation = o;
    }
}
