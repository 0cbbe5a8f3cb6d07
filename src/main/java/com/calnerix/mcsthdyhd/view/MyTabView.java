/*
 * Draws a row of four tab shapes with slanted notched edges and switches the filled tab on tap.
 * onSizeChanged computes the tab and notch widths, builds one template path for tab zero and
 * derives a hit region per tab by shifting that path. onDraw shifts the same path again to stroke
 * or fill each tab, then centres the titles on top. A finger lift picks the tab whose region
 * contains it and redraws; onSizeChanged must run before drawing or touch handling, since the path
 * and regions are created there.
 */
package com.calnerix.mcsthdyhd.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

/**
 * 带斜切边的标签切换view
 */
public class MyTabView extends View {
	private int mWidth, mHeight;
	private int mTabWidth, mInnderSize;//每个条目的宽度,中间切面的宽度
	private Paint mPaint,mSelectP,mTextP;//画边框，选中的填充,文字
	private final float INNER_SIZE = 1 / 6.0f;
	private final float TEXT_SIZE = 1/3.0f;
	private Path mPath;
	private Region mRegions[];
	private final String [] mTitles = {"总体回顾","答题详情","学生详情","知识点详情"};
	private static final String TAG = "MyTabView";
	private boolean hasDawOnce = false;//是否画过一次
	
	private int mSelectPosition = 0;//被点击的item 位置
	public MyTabView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		initP();
	}

	private void initP(){
		mPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
		mPaint.setStyle(Style.STROKE);
		mPaint.setStrokeWidth(2);
		mPaint.setColor(Color.GRAY);
		
		mSelectP = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
		mSelectP.setStyle(Style.FILL);
		mSelectP.setColor(Color.GREEN);
		
		mTextP = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
		mTextP.setTextAlign(Paint.Align.CENTER);
		mTextP.setColor(Color.BLACK);
	}
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		mWidth = w;
		mHeight = h;
		
		// The notch is a sixth of a first, rough tab width, and the tab width is then recomputed
		// from what remains; for w=600 this gives 150, then a notch of 25, then a tab width of
		// (600-25)/4 = 143.
		mTabWidth = w/mTitles.length;
		mInnderSize = (int) (mTabWidth * INNER_SIZE);
		
		mTabWidth = (w-mInnderSize)/mTitles.length;
		// Text height is a third of the view height.
		mTextP.setTextSize(TEXT_SIZE*h);
		createPath();
		
		calShortSizeRegion();
	}
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		final int xP = (int) event.getX();
		final int yP = (int) event.getY();
		final int action = event.getAction();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			break;
		case MotionEvent.ACTION_UP:
			mSelectPosition = getTouchPosition(xP,yP);
			invalidate();
			break;
		}
		// Returning true for every event keeps later events of the gesture, including ACTION_UP,
		// coming to this view.
		return true;
	}
	
	/**
	 * 区域x ,y 在第几个条目
	 */
	private int getTouchPosition(int x,int y){
		Log.d(TAG, "getTouchPosition: "+x+"==="+y);
		for (int i = 0; i < mRegions.length; i++) {
			if (mRegions[i].contains(x, y)) {
				Log.d(TAG, "getTouchPosition: "+i);
				return i;
			}
		}
		// Touches outside every tab select tab zero.
		return 0;
	}
	
	/**
	 * 得到标准的几何路径
	 * */
	private void createPath() {
		mPath = new Path();
		// Outline of tab zero: the top edge, a point jutting right by the notch width at
		// mid-height, the bottom edge, then a matching notch cut inward on the left.
		mPath.moveTo(0, 0);
		mPath.lineTo(mTabWidth, 0);
		mPath.lineTo(mTabWidth + mInnderSize, mHeight / 2);
		mPath.lineTo(mTabWidth, mHeight);
		mPath.lineTo(0, mHeight);
		mPath.lineTo(mInnderSize, mHeight / 2);
		mPath.close();
	}

	private void calShortSizeRegion() {
		mRegions = new Region[mTitles.length];
		for (int i = 0; i < mTitles.length; i++) {
			Path p = new Path();
			// Shifting by whole tab widths lets each tab's left notch receive the previous tab's
			// point, so neighbours meet without gaps.
			mPath.offset(mTabWidth*i,0,p);
			Region region = new Region();
			RectF rectF = new RectF();
			p.computeBounds(rectF, true);
			// Clipping to the path's bounding box makes the region cover exactly the slanted
			// shape, rounded to whole pixels.
			region.setPath(p, new Region((int)rectF.left, (int)rectF.top, (int)rectF.right, (int)rectF.bottom));
			mRegions[i] = region;
		}
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		drawRect(canvas);//先画边框和选中的填充
		drawText(canvas);//再画文字
	}
	
	private void drawRect(Canvas canvas){
		for (int i = 0; i < mTitles.length; i++) {
			Path path = new Path();
			mPath.offset(mTabWidth*i,0,path);
			// The selected tab is filled instead of outlined.
			canvas.drawPath(path, i==mSelectPosition?mSelectP:mPaint);
		}
	}
	
	private void drawText(Canvas canvas){
		// Ascent is negative, so minus half of descent+ascent is the shift that places the text's
		// vertical middle on the y given to drawText.
		int textOffset = Math.abs((int) ((mTextP.descent()+mTextP.ascent())/2));
		Log.d(TAG, "drawText: "+textOffset);
		
		for (int i = 0; i < mTitles.length; i++) {
			canvas.save();
			canvas.translate(mTabWidth*i, 0);
			// The x value centres the title across the tab's full span, from 0 to the tab width
			// plus the notch.
			canvas.drawText(mTitles[i], mTabWidth/2+mInnderSize/2, mHeight/2+textOffset, mTextP);
			canvas.restore();
		}
	}
}
