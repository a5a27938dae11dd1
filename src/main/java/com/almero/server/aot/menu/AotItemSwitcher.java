/*
 * Swaps the positions of a source view with one target view, or with each target of a list in
 * turn, inside their parent view groups. A target is animated first. When the animation ends, the
 * swap runnable is posted on the target and exchanges the two views' places. It then starts the
 * same animation on the next list target. Once the list is used up, the registered switcher
 * listener is told the sequence finished.
 */
package com.almero.server.aot.menu;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;

import java.util.ArrayList;

public class AotItemSwitcher implements Animation.AnimationListener {

	View mSource;
	View mTarget;

	ArrayList<View> mTargetList;
	

	Animation mAni;
	
	SwapViews mSwap;
	
	int mIndex;

	public AotItemSwitcher(View src, View target) {
		mSource = src;
		mTarget = target;
		mTargetList = null;
		mSwap = new SwapViews(src, target);
	}
	
	public AotItemSwitcher(View src, ArrayList<View> target) {
		mIndex = 0;
		mSource = src;
		// Takes the first target and leaves this counter at 1, while the runnable below keeps its
		// own counter, which starts at 0.
		mTarget = target.get(mIndex++);
		mTargetList = target;
		mSwap = new SwapViews(src, mTargetList);
	}

	void setViews(View src, View target) {
		mSource = src;
		mTarget = target;
	}

	void setAnimation(Animation ani) {
		mAni = ani;
		mSwap.setAnimation(mAni);
	}
	
	void startAnimation(Animation ani) {
		mAni = ani;
		if(mSwap != null) {
			mSwap.setAnimation(mAni);
			mSwap.startAnimation();
		}
	}
	
	SwitcherListener mSwitcherListener;
	
	interface SwitcherListener {
		void onSwitcheAnimationEnd();
	}	
	
	void setSwitcherListener(SwitcherListener listener) {
		mSwitcherListener = listener;
	}
	
	void removeSwitcherListener() {
		mSwitcherListener = null;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// The swap is posted a few milliseconds later instead of run here, so the views are moved
		// outside the animation callback.
		mTarget.postDelayed(mSwap, 5);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {

	}

	@Override
	public void onAnimationStart(Animation animation) {

	}

	private final class SwapViews implements Runnable {
		View mSource;
		View mTarget;
		ArrayList<View> mTargetList;
		int mIndex;

		Animation mAni;
				
		public SwapViews(View src, View target) {
			mSource = src;
			mTarget = target;
		}

		public void startAnimation() {
			if(mTargetList != null && mIndex < mTargetList.size()) {
				// Each call uses up the next list entry. When the runnable was built from a single
				// target, its list is null and nothing starts.
				mTarget = mTargetList.get(mIndex++);
				mTarget.startAnimation(mAni);
				mSwap.setViews(mSource, mTarget);
			}
		}
		
		public SwapViews(View src, ArrayList<View> target) {
			mIndex = 0;
			mSource = src;
			mTargetList = target;
			mTarget = target.get(mIndex);
		}

		void setViews(View src, View target) {
			this.mSource = src;
			this.mTarget = target;
		}

		void setAnimation(Animation ani) {
			this.mAni = ani;
		}

		@Override
		public void run() {
			if (mSource == null && mTarget == null)
				return;

			ViewGroup vg = (ViewGroup) mSource.getParent();
			ViewGroup vgTarget = (ViewGroup) mTarget.getParent();
			
			int sourceIndex = vg.indexOfChild(mSource);
			int targetIndex = vgTarget.indexOfChild(mTarget);

			vgTarget.removeView(mTarget);
			vg.removeView(mSource);

			// Both views are removed first, and the lower index is filled first so the higher
			// index stays valid when both views share one parent. For example, with the source at
			// 3 and the target at 1, the source is inserted at 1 and then the target at 3.
			if (sourceIndex > targetIndex) {
				vgTarget.addView(mSource, targetIndex);
				vg.addView(mTarget, sourceIndex);
			} else {
				vg.addView(mTarget, sourceIndex);
				vgTarget.addView(mSource, targetIndex);
			}

			// Animate the next target in the list, or report the end once all are swapped
			if(mTargetList != null && mIndex < mTargetList.size()) {
				mTarget = mTargetList.get(mIndex++);
				mTarget.startAnimation(mAni);
			} else if((mTargetList == null || mIndex >= mTargetList.size()) && mSwitcherListener != null) {
				mSwitcherListener.onSwitcheAnimationEnd();
			}
		}
	}

}
