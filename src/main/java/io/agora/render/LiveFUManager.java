/*
 * Keeps one process-wide FURenderer and feeds it beauty settings held in Constant's static fields.
 * Each selection method first stores its value in Constant and then pushes it to the renderer only
 * if one exists. Values chosen before the renderer is built are therefore not lost: initFURender
 * re-applies them all through openBeauty. onSurfaceCreated must run first, since it stores the
 * context that the builder needs. Until then, both onDrawFrame overloads return the input texture
 * unchanged.
 */
package io.agora.render;

import android.content.Context;
import android.hardware.Camera;

import com.talreren.faceunity.FURenderer;
import com.talreren.faceunity.entity.Effect;

import io.agora.common.Constant;

/**
 * 美颜管理类
 */
public class LiveFUManager {
    private static final String TAG  = LiveFUManager.class.getSimpleName();
    private FURenderer mFURenderer;
    private Context mContext;

    public static final int TYPE_ZEGO = 0;
    public static final int TYPE_AGORA = 1;

    private static class SINGLETON {
        static final LiveFUManager mInstance = new LiveFUManager();
    }

    private LiveFUManager() {
    }

    public static LiveFUManager getInstance() {
        return SINGLETON.mInstance;
    }

    /**
     * 初始化美颜相关资源
     */
    public void initFURender(int faceFuFlag){
        boolean readBacak = false;
        // Agora default: front camera gives 270, any other camera gives 90.
        int inputImageOrientation = Constant.cameraType == Camera.CameraInfo.CAMERA_FACING_FRONT ? 270:90;
        if (faceFuFlag == TYPE_ZEGO) {
            readBacak = true;
            inputImageOrientation = Constant.cameraType == Camera.CameraInfo.CAMERA_FACING_FRONT ? 0:180;
            // TYPE_ZEGO is 0, so the flag handed on becomes 0 | 0x20 = 0x20.
            faceFuFlag |= 0x20;
        }
        // The builder reads mContext, so it is only non-null when onSurfaceCreated has stored a
        // context beforehand. A renderer that already exists is reused and only gets the new flag;
        // the camera type is not passed again.
        if (mFURenderer == null) {
            mFURenderer = new FURenderer.Builder(mContext)
                    .a(4)
                    .b(faceFuFlag)
                    .c(Constant.cameraType)
                    .a();
        } else {
            mFURenderer.a(faceFuFlag);
        }
        mFURenderer.b(inputImageOrientation);
        /** ZEGO单独做了镜像，这里复原 */
        mFURenderer.c(readBacak ? 0 : 1);

        // Re-applies stored settings so a rebuilt or reconfigured renderer matches what the user
        // last chose.
        if (Constant.isOpenBeauty){
            openBeauty();
        }else{
            closeBeauty();
        }
    }

    public void openBeauty(){
        if (mFURenderer != null){
            mFURenderer.a(Constant.faceBeautyBlurLevel);
            mFURenderer.b(Constant.faceBeautyColorLevel); // 美白
            mFURenderer.c(Constant.faceBeautyRedLevel); // 红润
            mFURenderer.d((float)Constant.faceShapeType);
            mFURenderer.e(Constant.faceShapeLevel);
            mFURenderer.f(Constant.enlargeEye);
            mFURenderer.g(Constant.cheekThinning);
        }
    }

    public void closeBeauty() {
        if (mFURenderer != null) {
            mFURenderer.a(0.0f);
            mFURenderer.b(0.0f);
            mFURenderer.c(0.0f);
            // Unlike the other six values, this one is reset to 3.0f rather than 0.
            mFURenderer.d(3.0f);
            mFURenderer.e(0.0f);
            mFURenderer.f(0.0f);
            mFURenderer.g(0.0f);
        }
    }

    public void onBeautyLevelSelected(float level) {
        // Levels of 0 or less stay at step 0. Otherwise the level is bucketed into steps 3 to 6,
        // e.g. 0.3 falls at or below 0.4 and gives 4, so the stored blur is 4 / 6 ≈ 0.667.
        int fuLevel = 0;
        if (level > 0) { // 取值范围为0-6，0为磨皮效果的最低值，6为磨皮效果的最高值
            if (level <= 0.2) {
                fuLevel = 3;
            } else if (level <= 0.4) {
                fuLevel = 4;
            } else if (level <= 0.6) {
                fuLevel = 5;
            } else if (level <= 1.0) {
                fuLevel = 6;
            }
        }
        Constant.faceBeautyBlurLevel = fuLevel / 6.0f;

        // Unlike blur, these two store the raw level without bucketing.
        Constant.faceBeautyColorLevel = level; // 美白
        Constant.faceBeautyRedLevel = level; // 红润
        if (mFURenderer != null) {
            mFURenderer.a(Constant.faceBeautyBlurLevel);
            mFURenderer.b(Constant.faceBeautyColorLevel); // 美白
            mFURenderer.c(Constant.faceBeautyRedLevel); // 红润
        }
    }

    public void onFaceShapeSelected(int type) {
        Constant.faceShapeType = type;
        if (mFURenderer != null) {
            mFURenderer.d((float) Constant.faceShapeType);
        }
    }

    public void onFaceShapeLevelSelected(float level) {
        Constant.faceShapeLevel = level;
        if (mFURenderer != null) {
            mFURenderer.e(Constant.faceShapeLevel);
        }
    }

    public void onEnlargeEyeSelected(float level) {
        Constant.enlargeEye = level;
        if (mFURenderer != null) {
            mFURenderer.f(Constant.enlargeEye);
        }
    }

    public void onCheekThinSelected(float level) {
        Constant.cheekThinning = level;
        if (mFURenderer != null) {
            mFURenderer.g(Constant.cheekThinning);
        }
    }

    public void onEffectSelected(Effect effect) {
        if (mFURenderer != null) {
            mFURenderer.a(effect);
        }
    }

    public void onEffectSelected(String... effectPaths) {
        // Wraps the paths in an Effect with fixed 1 and 4 and reuses the Effect overload.
        onEffectSelected(new Effect(1, 4, effectPaths));
    }

    public void onSurfaceCreated(Context mContext,int faceFuFlag) {
        // A null context keeps the previously stored one; the parameter shadows the field.
        if (mContext != null) {
            this.mContext = mContext.getApplicationContext();
        }
        initFURender(faceFuFlag);
        if (mFURenderer != null) {
            mFURenderer.a();
        }
    }

    public void onCameraChange(int currentCameraType,int rotation) {
        if (mFURenderer != null) {
            mFURenderer.a(currentCameraType,rotation);
        }
    }

    public void onSurfaceDestroy() {
        if (mFURenderer != null) {
            // The renderer reference is kept, so a later onSurfaceCreated reconfigures this same
            // object instead of building a new one.
            mFURenderer.b();
        }
    }

    public int onDrawFrame(byte[] cameraNv21Byte, int cameraTextureId, int cameraWidth, int cameraHeight) {
        if (mFURenderer != null) {
            return mFURenderer.a(cameraNv21Byte,cameraTextureId, cameraWidth, cameraHeight);
        }
        // Without a renderer, the camera texture passes through unprocessed.
        return cameraTextureId;
    }

    public int onDrawFrame(int cameraTextureId,   int cameraWidth, int cameraHeight) {
        if (mFURenderer != null) {
            return mFURenderer.a(cameraTextureId,cameraWidth, cameraHeight);
        }
        return cameraTextureId;
    }
}
