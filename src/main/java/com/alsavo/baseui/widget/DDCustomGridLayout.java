/*
 * Arranges its children in equal-width columns, filling each row left to right in child order,
 * with gaps of dividerHeight px between columns and between rows. setGridAdapter brings the
 * children in line with an adapter and requests layout. onMeasure, onLayout and onDraw each derive
 * positions from getColumnWidth and the same row loop. The setters only store values, so a change
 * shows at the next layout or draw.
 */
package com.alsavo.baseui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays its children out as a grid, in index order, with gaps of dividerHeight px between the
 * cells; with a divider style other than 0 the gaps are drawn in the divider colour.
 */
public class DDCustomGridLayout extends ViewGroup {
    /**
     * Must stay above zero, because it divides the free width and picks each cell's column with %.
     */
    private int columnsCount = 1;
    private int dividerHeight;
    private int dividerStyle;
    private final Paint dividerPaint = new Paint();

    public interface GridLayoutAdapter {

        View getView(ViewGroup parent, int index);

        int getCount();
    }

    public DDCustomGridLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // ViewGroup skips onDraw by default; without this the gaps would never be painted.
        setWillNotDraw(false);
        dividerPaint.setColor(0);
    }

    public void setColumnsCount(int columnsCount) {
        this.columnsCount = columnsCount;
    }

    public void setDividerHeight(int dividerHeight) {
        this.dividerHeight = dividerHeight;
    }

    public void setDividerStyle(int dividerStyle) {
        this.dividerStyle = dividerStyle;
    }

    public void setDividerColor(int color) {
        dividerPaint.setColor(color);
    }

    /** Cells past the adapter's count are removed; the others are taken again from the adapter. */
    public void setGridAdapter(GridLayoutAdapter adapter) {
        int count = adapter.getCount();
        // Drops surplus children from the end: with 5 children and a count of 3, views 3 and 4 go.
        if (getChildCount() > count) {
            removeViews(count, getChildCount() - count);
        }
        for (int i = 0; i < count; i++) {
            View cell = adapter.getView(this, i);
            // A view that already has a parent stays where it is, because addView throws for a
            // view that already has one.
            if (cell.getParent() == null) {
                addView(cell, i);
            }
        }
        requestLayout();
    }

    private int getColumnWidth(int width) {
        // Splits what is left after padding and the columnsCount - 1 gaps: width 320, padding 10
        // each side, 3 columns and 1 px gaps give (320 - 20 - 2) / 3 = 99, and the remainder stays
        // unused on the right.
        return (width - getPaddingLeft() - getPaddingRight() - (columnsCount - 1) * dividerHeight) / columnsCount;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int cellSpec = MeasureSpec.makeMeasureSpec(getColumnWidth(width), MeasureSpec.EXACTLY);
        int height = getPaddingTop() + getPaddingBottom();
        for (int row = 0; row * columnsCount < getChildCount(); row++) {
            int rowHeight = 0;
            for (int i = row * columnsCount; i < Math.min(getChildCount(), (row + 1) * columnsCount); i++) {
                View child = getChildAt(i);
                child.measure(cellSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
            }
            // A gap is added only above rows after the first, so n rows add n - 1 gaps; with no
            // children the height is the padding alone.
            height += rowHeight + (row > 0 ? dividerHeight : 0);
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int columnWidth = getColumnWidth(r - l);
        int top = getPaddingTop();
        for (int row = 0; row * columnsCount < getChildCount(); row++) {
            int rowHeight = 0;
            for (int i = row * columnsCount; i < Math.min(getChildCount(), (row + 1) * columnsCount); i++) {
                View child = getChildAt(i);
                int left = getPaddingLeft() + (i % columnsCount) * (columnWidth + dividerHeight);
                child.layout(left, top, left + columnWidth, top + child.getMeasuredHeight());
                rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
            }
            top += rowHeight + dividerHeight;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (dividerStyle != 0 && dividerHeight > 0) {
            int columnWidth = getColumnWidth(getWidth());
            for (int c = 1; c < columnsCount; c++) {
                // The gap before column c ends where that column starts: with 99 px columns and 1
                // px gaps, c = 1 paints from padding + 99 to padding + 100, over the full height.
                int left = getPaddingLeft() + c * (columnWidth + dividerHeight) - dividerHeight;
                canvas.drawRect(left, 0, left + dividerHeight, getHeight(), dividerPaint);
            }
            // Steps to the first child of each later row and paints the dividerHeight px above its
            // top across the full width.
            for (int i = columnsCount; i < getChildCount(); i += columnsCount) {
                int top = getChildAt(i).getTop();
                canvas.drawRect(0, top - dividerHeight, getWidth(), top, dividerPaint);
            }
        }
    }
}
