@file:JvmName("DpKtKt")

package com.dalvebex.android.common.utils.ext

//常用DP转PX值，减少计算
val dp1 by lazy { 1f.dp2Px() }
/**
 * Each value is computed by dp2Px on first read, then cached and never recomputed, even if dp2Px
 * would later return something different. Kotlin's default lazy synchronizes that first read, so
 * every thread sees the same value.
 */
val dp2 by lazy { 2f.dp2Px() }
val dp3 by lazy { 3f.dp2Px() }
val dp4 by lazy { 4f.dp2Px() }
val dp5 by lazy { 5f.dp2Px() }
val dp6 by lazy { 6f.dp2Px() }
val dp7 by lazy { 7f.dp2Px() }
val dp8 by lazy { 8f.dp2Px() }
val dp9 by lazy { 9f.dp2Px() }
val dp10 by lazy { 10f.dp2Px() }
val dp11 by lazy { 11f.dp2Px() }
val dp12 by lazy { 12f.dp2Px() }
val dp13 by lazy { 13f.dp2Px() }
val dp14 by lazy { 14f.dp2Px() }
val dp15 by lazy { 15f.dp2Px() }
val dp20 by lazy { 20f.dp2Px() }
val dp23 by lazy { 23f.dp2Px() }
val dp24 by lazy { 24f.dp2Px() }
val dp25 by lazy { 25f.dp2Px() }
val dp28 by lazy { 28f.dp2Px() }
val dp32 by lazy { 32f.dp2Px() }
private val dp30 by lazy { 20f.dp2Px() }
val dp40 by lazy { 40f.dp2Px() }
val dp45 by lazy { 45f.dp2Px() }
val dp41 by lazy { 41f.dp2Px() }
val dp50 by lazy { 50f.dp2Px() }
val dp55 by lazy { 55f.dp2Px() }
val dp60 by lazy { 60f.dp2Px() }
val dp67 by lazy { 67f.dp2Px() }
val dp69 by lazy { 69f.dp2Px() }
val dp96 by lazy { 96f.dp2Px() }
val dp75 by lazy { 75f.dp2Px() }
private val dp100 by lazy { 100f.dp2Px() }
val dp110 by lazy { 110f.dp2Px() }
val dp140 by lazy { 140f.dp2Px() }
val dp145 by lazy { 145f.dp2Px() }
val dp150 by lazy { 150f.dp2Px() }
val dp170 by lazy { 170f.dp2Px() }
val dp164 by lazy { 164f.dp2Px() }
val dp188 by lazy { 188f.dp2Px() }
val dp200 by lazy { 200f.dp2Px() }
val dp215 by lazy { 215f.dp2Px() }
