/*
 * Gives compound drawables fixed sizes taken from eight styled attributes, a width and a height
 * for each side. Subclasses call init from their constructors and override the two hooks:
 * myGetCompoundDrawables supplies the drawables in left, top, right, bottom order, and
 * mySetCompoundDrawables puts them back after their bounds change. With the default hooks the
 * attributes are read but nothing is resized.
 */
package com.galbedex.zzysds.ui.util.customwidget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.galbedex.zzysds.R;

/**
 * 描述：可以配置四个方向的图片高宽
 */

public abstract class WidgetPlus{
    /**
     * -1 means no size was given; a side is resized only when both its width and height differ
     * from -1.
     */
    private int leftHeight = -1, leftWidth = -1;
    private int rightHeight = -1, rightWidth = -1;
    private int topHeight = -1, topWidth = -1;
    private int bottomHeight = -1, bottomWidth = -1;

    protected void init(Context context, AttributeSet attrs, int defStyle) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.WidgetPlus, defStyle, 0);
        if (a != null) {
            int count = a.getIndexCount();
            int index;
            for (int i = 0; i < count; i++) {
                index = a.getIndex(i);
                // The cases use raw styleable indices, so the attributes in the WidgetPlus
                // styleable must be declared in this order: left height, left width, right height,
                // right width, top height, top width, bottom height, bottom width.
                switch (index) {
                    case 0:
                        leftHeight = a.getDimensionPixelSize(index, -1);
                        break;
                    case 1:
                        leftWidth = a.getDimensionPixelSize(index, -1);
                        break;
                    case 2:
                        rightHeight = a.getDimensionPixelSize(index, -1);
                        break;
                    case 3:
                        rightWidth = a.getDimensionPixelSize(index, -1);
                        break;
                    case 4:
                        topHeight = a.getDimensionPixelSize(index, -1);
                        break;
                    case 5:
                        topWidth = a.getDimensionPixelSize(index, -1);
                        break;
                    case 6:
                        bottomHeight = a.getDimensionPixelSize(index, -1);
                        break;
                    case 7:
                        bottomWidth = a.getDimensionPixelSize(index, -1);
                        break;
                }
            }

            Drawable[] drawables = myGetCompoundDrawables();
            if (drawables != null) {
                int dir = 0;
                for (Drawable d : drawables) {
                    // The array position becomes the side code: 0 left, 1 top, 2 right, 3 bottom;
                    // entries from index 4 on match no case and keep their bounds.
                    setImageSize(d, dir++);
                }
                // Called after all bounds are set, so the subclass can apply the resized drawables
                // in one pass.
                mySetCompoundDrawables();
            }
        }
    }

    public Drawable[] myGetCompoundDrawables() {
        return null;
    }

    public void mySetCompoundDrawables() {
    }

    private void setImageSize(Drawable d, int dir) {
        if (d != null) {
            int height = -1, width = -1;
            switch (dir) {
                case 0:
                    height = leftHeight;
                    width = leftWidth;
                    break;
                case 1:
                    height = topHeight;
                    width = topWidth;
                    break;
                case 2:
                    height = rightHeight;
                    width = rightWidth;
                    break;
                case 3:
                    height = bottomHeight;
                    width = bottomWidth;
                    break;
            }
            if (width != -1 && height != -1) {
                // Bounds are in pixels from getDimensionPixelSize; for example leftWidth 24 and
                // leftHeight 24 give the left drawable a 24 by 24 box at the origin.
                d.setBounds(0, 0, width, height);
            }
        }
    }
}
