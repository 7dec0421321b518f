// Stand-in for the ChuangLan (Shanyan) one-key login SDK (not served): the look of its authorization page.
// The stand-in shows no page, so the builder takes each setting and keeps none.
package com.chuanglan.shanyan_sdk.tool;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.chuanglan.shanyan_sdk.listener.ShanYanCustomInterface;

public class ShanYanUIConfig {

    public static class Builder {

        public Builder a(int value) {
            return this;
        }

        public Builder b(int value) {
            return this;
        }

        public Builder c(int value) {
            return this;
        }

        public Builder d(int value) {
            return this;
        }

        public Builder e(int value) {
            return this;
        }

        public Builder f(int value) {
            return this;
        }

        public Builder g(int value) {
            return this;
        }

        public Builder h(int value) {
            return this;
        }

        public Builder i(int value) {
            return this;
        }

        public Builder j(int value) {
            return this;
        }

        public Builder k(int value) {
            return this;
        }

        public Builder l(int value) {
            return this;
        }

        public Builder m(int value) {
            return this;
        }

        public Builder n(int value) {
            return this;
        }

        public Builder o(int value) {
            return this;
        }

        public Builder p(int value) {
            return this;
        }

        public Builder q(int value) {
            return this;
        }

        public Builder r(int value) {
            return this;
        }

        public Builder s(int value) {
            return this;
        }

        public Builder t(int value) {
            return this;
        }

        public Builder u(int value) {
            return this;
        }

        public Builder a(boolean value) {
            return this;
        }

        public Builder b(boolean value) {
            return this;
        }

        public Builder c(boolean value) {
            return this;
        }

        public Builder d(boolean value) {
            return this;
        }

        public Builder e(boolean value) {
            return this;
        }

        public Builder f(boolean value) {
            return this;
        }

        public Builder g(boolean value) {
            return this;
        }

        public Builder h(boolean value) {
            return this;
        }

        public Builder i(boolean value) {
            return this;
        }

        public Builder a(Drawable drawable) {
            return this;
        }

        public Builder b(Drawable drawable) {
            return this;
        }

        public Builder c(Drawable drawable) {
            return this;
        }

        public Builder d(Drawable drawable) {
            return this;
        }

        public Builder e(Drawable drawable) {
            return this;
        }

        public Builder f(Drawable drawable) {
            return this;
        }

        public Builder a(String text) {
            return this;
        }

        public Builder b(String text) {
            return this;
        }

        public Builder a(String name, String url) {
            return this;
        }

        public Builder b(String enterAnim, String exitAnim) {
            return this;
        }

        public Builder a(String start, String middle1, String middle2, String middle3, String end) {
            return this;
        }

        public Builder a(int baseColor, int protocolColor) {
            return this;
        }

        public Builder a(View view) {
            return this;
        }

        public Builder a(View view, boolean belowNavigation, boolean atTitle, ShanYanCustomInterface onClick) {
            return this;
        }

        public ShanYanUIConfig a() {
            return new ShanYanUIConfig();
        }
    }
}
