// Stand-in for the Aliyun player-view module's PlayerDanmakuView (not served): draws the last lines given, one per row.
package com.aliyun.vodplayerview.view.function;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.View;

public class PlayerDanmakuView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String[] lines = new String[0];

    public PlayerDanmakuView(Context context) {
        super(context);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, context.getResources().getDisplayMetrics()));
    }

    /**
     * Empty body: the region is ignored here, while the module's danmaku view uses it to limit how
     * much screen danmaku may cover.
     */
    public void setDanmakuRegion(int region) {
    }

    public void addDanmaku(String[] lines, int color) {
        this.lines = lines;
        paint.setColor(color);
        invalidate();
    }

    public String[] getDanmaku() {
        return lines;
    }

    public void release() {
        lines = new String[0];
        invalidate();
    }

    @Override protected void onDraw(Canvas canvas) {
        float row = paint.getTextSize() * 1.5f;
        for (int i = 0; i < lines.length; i++) {
            canvas.drawText(lines[i], row, row * (i + 1), paint);
        }
    }
}
