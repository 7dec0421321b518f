/*
 * Carries the canvas size that BaseLiveLayout.setLiveLayStyle applies as the layout's own size and
 * as the base for unit fractions. Each setCanvasSize call replaces the Canvas with a new one; if
 * it is never called, build yields a style whose canvas is null.
 */
package com.dalvebex.android.live.live_views;

/**
 * 创建画布
 */
public class AgoraLiveLayStyle {


    public Canvas canvas = null; // 画布
    public static class Canvas {  //画布属性类  高 宽

        /**
         * The 320 by 640 defaults apply only to a Canvas created directly; setCanvasSize
         * overwrites both values.
         */
        public int width = 320;         //画布宽
        public int height = 640;        //画布高
    }
    public AgoraLiveLayStyle(Builder builder){

        this.canvas = builder.canvas;
        byte[] ff = builder.data;
    }

    public Canvas getCanvas(){

        return this.canvas ;
    }
    public static class Builder{
        public Canvas canvas;
        public byte[] data;
//将画布设置传入画布类中
        public Builder setCanvasSize(int width,int height) {

            canvas = new Canvas();
            canvas.width = width;  //将画布宽赋值给Canvas类的width变量
            canvas.height = height;
            return this;
        }
//调用画布类进行设置画布
        public AgoraLiveLayStyle build (){

            return new AgoraLiveLayStyle(this);
        }

    }

}
