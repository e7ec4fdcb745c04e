/*
 * TextView that shows an integer in the color of the band it falls into. setScores and setColors
 * fill parallel lists, and setTextInt picks the first score greater than the number and uses the
 * color at the same position, so scores should ascend.
 */
package com.cymezo.idpicture.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**分段显示的textView
 * 按预设分数段显示数值对应的颜色
 */
public class SegmentedTextView extends TextView {

    private final static String TAG = "SegmentedTextiew..";

    /**
     * 每个段位显示的颜色与预设分数
     */
    private List<Integer> colors = new ArrayList<>();
    private List<Integer> scores = new ArrayList<>();


    public SegmentedTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    public SegmentedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    public SegmentedTextView(Context context) {
        super(context);

    }

    public void setTextInt(int num) {

        // Nothing is shown or recolored when the list sizes differ or when num is not below any
        // score. With scores 60, 80 and 101 and three colors, 75 fails 60, passes 80 and takes the
        // second color.
        if (scores.size() == colors.size()) {
            for (int limit : scores) {
                if (num < limit) {
                    // indexOf returns the position of the first equal score, so repeated scores
                    // all map to the earliest color.
                    int index = scores.indexOf(limit);
                    setTextColor(colors.get(index));
                    setText(num + "");
                    break;
                }
            }
        } else {
            Log.i(TAG, "colors.size()!=scores.size(),please check it \ufffd\ufffd");
        }
    }

    public void setColors(int color, int... colors) {
        this.colors.clear();
        this.colors.add(color);
        // A single color is stored twice, giving a list of two that matches a single score, which
        // setScores also doubles.
        if (colors.length==0){
            this.colors.add(color);
        }else {
            for (int c : colors) {
                this.colors.add(c);
            }
        }
    }

    public void setScores(int score, int... scores) {
        this.scores.clear();
        this.scores.add(score);
        if (scores.length==0){
            this.scores.add(score);
        } else {
            for (int s : scores) {
                this.scores.add(s);
            }
        }

    }
}
