package com.talvotro.motorcar;

import F1.a_2;

import H1.n_2;

import I1.g;

import W1.e_2;

import android.content.Context;

import androidx.fragment.app.k_2;

import com.bumptech.glide.d;
import com.bumptech.glide.f_2;

public class GlideConfiguration extends d {
	
	@Override
	public final void a(Context context , f_2 builder) {
		
		e_2 requestOptions = new e_2();
		requestOptions = (e_2) requestOptions.g(n_2.b);
		requestOptions = (e_2) requestOptions.j(a_2.PREFER_RGB_565);
		builder.m = new k_2(9, requestOptions);
		//Increase memory cache
		J1.e_2 cal = new J1.e_2(context);
		J1.f_2 calc = new J1.f_2(cal);
		// Both the memory cache and the bitmap pool get three times the size the calculator gives.
		builder.f = new J1.d(calc.b * 3L);
		builder.d = new g(calc.a * 3L);
	}
}
