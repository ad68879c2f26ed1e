/*
 * Draws connector lines that join a horizontal band, given in window coordinates, to a vertical
 * strip starting at nine tenths of the view width. The strip's top and bottom edges are also
 * drawn. setStartPoint converts the band position and triggers the redraw.
 */
package hc.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import hc.base.Base_App;

public class Zview_XinCunLine extends View {
    public Zview_XinCunLine(Context context) {
        super(context);
    }

    public Zview_XinCunLine(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Zview_XinCunLine(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public Zview_XinCunLine(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    private int nDrawY;
    private int height;
    public void setStartPoint(int[] nLocationInWindow, int width, int height) {
        int[] n1 = new int[2];
        getLocationInWindow(n1);
        // Subtracting this view's window position turns the window y into a local y; for example
        // 500 minus 200 gives 300.
        nDrawY = nLocationInWindow[1] - n1[1] ;
        this.height = height;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Paint paint = Base_App.getInstance().getPaint(Paint.Style.FILL, 2, Color.parseColor("#FFC700"), 0);
        paint.setStrokeWidth(3);
        int nOffer = 15;
        // Uses the same nine-tenths split as the depth scale.
        float fStartX = (float) (getWidth() / 10D * 9D);
        // The short lines fan out 15 pixels from the band edges: with y 300 and height 50 they end
        // at 285 and 365, where the vertical lines toward the top and bottom begin.
        canvas.drawLine(0, nDrawY, fStartX,nDrawY - nOffer, paint); // 上方短
        canvas.drawLine(0, nDrawY+ height, fStartX,nDrawY + height+nOffer, paint); // 下方短
        canvas.drawLine(fStartX, 0,fStartX,nDrawY - nOffer, paint); // 上方长
        canvas.drawLine(fStartX, nDrawY + height + nOffer,fStartX,getHeight(), paint); // 下方长
        paint.setStrokeWidth(3);
        canvas.drawLine(fStartX,1,getWidth(),1,paint); // 最上 平
        canvas.drawLine(fStartX, getHeight()-2 ,getWidth(),getHeight() - 2,paint); //最下 平
    }
}
