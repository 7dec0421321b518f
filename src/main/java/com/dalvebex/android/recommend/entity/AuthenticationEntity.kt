package com.dalvebex.android.recommend.entity

/**
 * 认证信息（手机、芝麻/身份证、情侣、视频认证）
 */
class AuthenticationEntity(
        val phoneCert: Boolean,
        val zhimaCert: Boolean,
        val cpCert: Boolean,
        val videoCert: Boolean,
        val videoStatus: Int,
        val videoURL: String?,
        val previewVideoURL: String?
) : ProfileEntity() {
    init {
        viewType = 5
    }

    fun hasAnyCert(): Boolean = phoneCert || zhimaCert || cpCert || videoCert
}
