/*
 * Builds a TableLayout in code, row by row. Each addRow call appends one TableRow whose cells are
 * centred TextViews in the londrina font, and getTable returns the table for a caller to place in
 * its layout. All columns stretch to fill the table's width, and the shared margins leave a
 * one-pixel gap below each row and to the right of each cell.
 */
package com.veldeto.mathiac;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

public class TableGenerator {
    private TableLayout mTable;
    private Context mContext;
    /**
     * One LayoutParams instance serves all rows and one serves all cells, so changing either after
     * construction would affect every row or cell.
     */
    private TableLayout.LayoutParams rowParams = new TableLayout.LayoutParams();
    private TableRow.LayoutParams colParams = new TableRow.LayoutParams();

    public TableGenerator(Context mContext) {
        this.mContext = mContext;
        mTable = new TableLayout(mContext);
        rowParams.setMargins(0, 0, 0, 1);
        colParams.setMargins(0, 0, 1, 0);

        mTable.setLayoutParams(new TableLayout.LayoutParams(
                TableLayout.LayoutParams.MATCH_PARENT,
                TableLayout.LayoutParams.MATCH_PARENT));
        mTable.setStretchAllColumns(true);
    }

    public void addRow(String[] items, String strBackgroundColor, String strTextColor) {
        TableRow row = new TableRow(mContext);
        row.setLayoutParams(rowParams);
        Typeface typeface = ResourcesCompat.getFont(mContext, R.font.londrina);
        for(String item : items) {
            TextView textView = new TextView(mContext);
            textView.setText(item);
            textView.setTextSize(20f);
            textView.setGravity(Gravity.CENTER);
            textView.setPadding(3, 3, 3, 3);

            // Colours go through Color.parseColor, which accepts strings like "#RRGGBB",
            // "#AARRGGBB" or a known name such as "white" and throws IllegalArgumentException for
            // anything else.
            textView.setTextColor(Color.parseColor(strTextColor));
            textView.setTypeface(typeface);
            textView.setLayoutParams(colParams);
            textView.setBackgroundColor(Color.parseColor(strBackgroundColor));
            row.addView(textView);
        }
        mTable.addView(row);
    }

    /**
     * Returns the same table on every call. A View can have only one parent, so add it to a layout
     * once.
     */
    public TableLayout getTable() {
        return mTable;
    }
}
