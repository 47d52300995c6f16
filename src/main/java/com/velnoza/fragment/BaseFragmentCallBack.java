/*
 * Declares two callbacks, each passed a Bundle of data.
 */
package com.velnoza.fragment;

import android.os.Bundle;

 public interface BaseFragmentCallBack {  
	  
     public void callbackFun1(Bundle data);  
  
     public void callbackFun2(Bundle data);  
 }
