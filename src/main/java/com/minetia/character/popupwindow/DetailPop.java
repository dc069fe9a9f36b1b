/*
 * Static queue that shows the queued PopupWindows over DetailView.rl, one at a time.
 */
package com.minetia.character.popupwindow;

import android.view.Gravity;
import android.widget.PopupWindow;

import com.minetia.characterCom.DetailView;

import java.util.LinkedList;

public class DetailPop {

    public static LinkedList<PopupWindow> linkList;//list队列
    public static boolean isShow = true;//是否可以显示下一个提示
    public static void offerElement(PopupWindow p){
    if(linkList==null){
        linkList = new LinkedList<PopupWindow>();
    }
    linkList.offer(p);
}
    /**
     * Needs isShow true and offerElement called first; it shows the head popup and closes the gate
     * until isShow is set again.
     */
    public synchronized static void popShow(){
    if(isShow&&!linkList.isEmpty()){
        PopupWindow pop = linkList.poll();
        pop.showAtLocation(DetailView.rl, Gravity.NO_GRAVITY, 0, 0);
        isShow = false;
    }
}
}
