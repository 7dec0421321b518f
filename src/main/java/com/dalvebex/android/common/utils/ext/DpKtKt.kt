package com.dalvebex.android.common.utils.ext

//常用DP转PX值，减少计算
val dp1 by lazy { 1f.dpToPx() }
/**
 * Each value is computed by dpToPx on first read, then cached and never recomputed, even if dpToPx
 * would later return something different. Kotlin's default lazy synchronizes that first read, so
 * every thread sees the same value.
 */
val dp2 by lazy { 2f.dpToPx() }
val dp3 by lazy { 3f.dpToPx() }
val dp4 by lazy { 4f.dpToPx() }
val dp5 by lazy { 5f.dpToPx() }
val dp6 by lazy { 6f.dpToPx() }
val dp7 by lazy { 7f.dpToPx() }
val dp8 by lazy { 8f.dpToPx() }
val dp9 by lazy { 9f.dpToPx() }
val dp10 by lazy { 10f.dpToPx() }
val dp11 by lazy { 11f.dpToPx() }
val dp12 by lazy { 12f.dpToPx() }
val dp14 by lazy { 14f.dpToPx() }
val dp15 by lazy { 15f.dpToPx() }
val dp20 by lazy { 20f.dpToPx() }
val dp23 by lazy { 23f.dpToPx() }
val dp24 by lazy { 24f.dpToPx() }
val dp25 by lazy { 25f.dpToPx() }
val dp28 by lazy { 28f.dpToPx() }
private val dp30 by lazy { 20f.dpToPx() }
val dp40 by lazy { 40f.dpToPx() }
val dp45 by lazy { 45f.dpToPx() }
val dp41 by lazy { 41f.dpToPx() }
val dp50 by lazy { 50f.dpToPx() }
val dp55 by lazy { 55f.dpToPx() }
val dp60 by lazy { 60f.dpToPx() }
val dp67 by lazy { 67f.dpToPx() }
val dp69 by lazy { 69f.dpToPx() }
val dp96 by lazy { 96f.dpToPx() }
val dp75 by lazy { 75f.dpToPx() }
private val dp100 by lazy { 100f.dpToPx() }
val dp110 by lazy { 110f.dpToPx() }
val dp140 by lazy { 140f.dpToPx() }
val dp145 by lazy { 145f.dpToPx() }
val dp150 by lazy { 150f.dpToPx() }
val dp170 by lazy { 170f.dpToPx() }
val dp164 by lazy { 164f.dpToPx() }
val dp188 by lazy { 188f.dpToPx() }
val dp200 by lazy { 200f.dpToPx() }
val dp215 by lazy { 215f.dpToPx() }
