package com.minetia.character.popupwindow;

import android.view.Gravity;
import android.widget.PopupWindow;

import com.minetia.characterCom.DetailView;
import com.minetia.characterCom.WordShuffleView;
import com.minetia.characterCom.WordView;

import java.util.LinkedList;

public class PopQueue
{
	public static LinkedList<PopupWindow> linkList;
	public static boolean isShow = true;
	
	public static void offerElement(PopupWindow p){
		if(linkList == null){
			linkList = new LinkedList<PopupWindow>();
		}
		linkList.offer(p);
	}
	/**
	 * Shows the next queued popup only while isShow is true, then clears it until a dismiss resets
	 * it. anchor picks the anchor view: 0 WordView, 1 WordShuffleView, 2 DetailView.
	 */
	public synchronized static void popShow(int anchor){
		if(isShow){
			if(!linkList.isEmpty()){
				PopupWindow pop = linkList.poll();
				if(anchor == 1){
					pop.showAtLocation(WordShuffleView.rl, Gravity.NO_GRAVITY, 0, 0);
				}
				if(anchor == 0){
					pop.showAtLocation(WordView.rl, Gravity.NO_GRAVITY, 0, 0);
				}
				if(anchor == 2){
					pop.showAtLocation(DetailView.rl, Gravity.NO_GRAVITY, 0, 0);
				}
				isShow = false;
			}
		}
	}
}
