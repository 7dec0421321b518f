package com.dalvebex.android.recommend.util;

import com.dalvebex.android.recommend.entity.ObjectProfileVo;
import com.dalvebex.android.recommend.entity.RecommentEntity;
import com.talreren.im.utils.JsonUtils;

public class DataTranslateUtils {
    /**
     * Copies the recommendation into an ObjectProfileVo and serializes it to JSON. Any exception,
     * including a null recommentEntity, is swallowed and yields "", so callers must treat an empty
     * string as no profile.
     */
    public static String toProfileJson(RecommentEntity recommentEntity){
        try {
            // Only user id, nickname, avatar, age, height, work city, education, marriage, salary,
            // occupation and introduce come from the entity. Every other argument is a fixed
            // literal, and their order must match the constructor's parameters exactly.
            ObjectProfileVo objectProfileVo = new ObjectProfileVo(recommentEntity.getUserId(),
                    "",
                    recommentEntity.getNickname(),
                    0,
                    recommentEntity.getAvatar(),
                    -1,
                    "",
                    null,
                    -1,
                    "",
                    -1,
                    "",
                    -1,
                    "",
                    "",
                    -1,
                    "",
                    -1,
                    "",
                    -1,
                    "",
                    recommentEntity.getAge(),
                    recommentEntity.getHeight(),
                    recommentEntity.getWorkCity(),
                    recommentEntity.getEducation(),
                    -1,
                    "",
                    recommentEntity.getMarriage(),
                    -1,
                    "",
                    false,
                    0,
                    "",
                    "",
                    null,
                    -1,
                    "",
                    recommentEntity.getSalary(),
                    "",
                    -1,
                    "",
                    recommentEntity.getOccupation(),
                    -1,
                    "",
                    -1,
                    recommentEntity.getIntroduce(),
                    false,
                    false,
                    false,
                    "",
                    false,
                    false,
                    false,
                    false, 0, 0, null, null);
            return JsonUtils.toJson(objectProfileVo);
        }catch (Exception e){

        }
        return "";
    }
}
