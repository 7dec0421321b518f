/*
 * Converts a recommendation entity into the JSON text of a profile value object, so recommendation
 * data can be handed to code that expects the profile shape. Only age, avatar, education, height,
 * introduction, marriage, nickname, occupation, salary, user id and work city are copied; every
 * other constructor slot gets a filler of empty string, zero, -1, false or null.
 */
package com.dalvebex.android.recommend.util;

import com.dalvebex.android.recommend.entity.ObjectProfileVo;
import com.dalvebex.android.recommend.entity.RecommentEntity;
import com.talreren.im.utils.JsonUtils;

public class DataTranslateUtils {
    public static String toProfileJson(RecommentEntity recommentEntity){
        try {
            // Arguments are positional, so their order must match the ObjectProfileVo constructor
            // exactly; inserting or dropping one shifts every later value into the wrong field.
            ObjectProfileVo objectProfileVo = new ObjectProfileVo(recommentEntity.getAge(),
                    "",
                    0L,
                    0,
                    recommentEntity.getAvatar(),
                    -1,
                    "",
                    null,
                    -1,
                    "",
                    recommentEntity.getEducation(),
                    "",
                    -1,
                    "",
                    "",
                    recommentEntity.getHeight(),
                    "",
                    -1,
                    "",
                    -1,
                    "",
                    recommentEntity.getIntroduce(),
                    false,
                    false,
                    0,
                    recommentEntity.getMarriage(),
                    "",
                    recommentEntity.getNickname(),
                    recommentEntity.getOccupation(),
                    "",
                    false,
                    0,
                    "",
                    "",
                    null,
                    recommentEntity.getSalary(),
                    "",
                    -1,
                    "",
                    -1,
                    "",
                    recommentEntity.getUserId(),
                    -1,
                    "",
                    recommentEntity.getWorkCity(),
                    "",
                    false, false, false, "", false, false, false, false, 0, 0, null, null);
            return JsonUtils.toJson(objectProfileVo);
        }catch (Exception e){

        }
        // Reached only after an exception was caught, including the one a null entity raises on
        // its first getter, so callers must read an empty string as failure.
        return "";
    }
}
