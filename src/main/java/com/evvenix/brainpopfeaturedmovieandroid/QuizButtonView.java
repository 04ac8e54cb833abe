/*
 * Draws a filled circle with a centered text label, used as a numbered quiz button. numberCircle
 * builds the view, sets up both paints and gives it a square layout of dia converted to pixels.
 * onDraw paints the circle, then the text. The paints are set only in numberCircle, so views must
 * come from it before the setters or drawing are used.
 */
package com.evvenix.brainpopfeaturedmovieandroid;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;

public class QuizButtonView extends View {

	public QuizButtonView(Context context) {
		super(context);
	}
	
	private Paint textPaint;
	private Paint circlePaint;
	public String digit;
	public int digitColor;
	public int circleColor;
	public int fontSize;
	public int width;

	/**
	 * dia and fontPt are converted with Global.getPx; width keeps the pixel diameter that onDraw
	 * uses.
	 */
	public static QuizButtonView numberCircle(Context context, String numb, int dia,
	    int fontPt, int circleColor, int digitColor)
	{
	    QuizButtonView circle = new QuizButtonView(context);
	    circle.digit = numb;
	    circle.width = Global.getPx(dia);

	    circle.textPaint = new Paint();
	    circle.textPaint.setTypeface(Global.interstate_black);
	    circle.textPaint.setTextSize(Global.getPx(fontPt));
	    circle.textPaint.setColor(digitColor);
	    circle.textPaint.setTextAlign(Paint.Align.CENTER);

	    circle.textPaint.setAntiAlias(true);

	    circle.circlePaint = new Paint();
	    circle.circlePaint.setAntiAlias(true);
	    circle.circlePaint.setColor(circleColor);

	    circle.setLayoutParams(new ViewGroup.LayoutParams(circle.width, circle.width));

	    circle.invalidate();

	    return circle;
	}

	public void setCircleColor(int circleColor) {
		circlePaint.setColor(circleColor);
		this.invalidate();
	}

	public void setTextColor(int textColor) {
		textPaint.setColor(textColor);
		this.invalidate();
	}

	protected void onDraw(Canvas canvas)
	{
	    super.onDraw(canvas);

	    int xPos = width / 2;
	    // Center the text vertically within the circle
	    int yPos = (int) ((width / 2) - ((textPaint.descent() + textPaint.ascent()) / 2));

	    // Radius width/2 at the center fills the square view exactly.
	    canvas.drawCircle(width / 2, width / 2, width / 2, circlePaint);
	    canvas.drawText(digit, xPos, yPos, textPaint);
	}
}
