package com.velnoza.zyk.help;

/**
 * 播放界面的基类。
 */
public class SlideActivity extends BaseActivity {
}
