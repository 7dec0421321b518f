/*
 * Maps database rows onto plain objects by reflection and keeps List fields in step with JSON
 * copies held in companion String fields. serializeListFields writes each List field into its
 * "<name>CollectionJson" companion before storage. fromCursor reverses this: it fills fields from
 * a cursor row, then parses each companion back into its List. toCamelCase links the two sides by
 * turning snake_case column names into field names.
 */
package com.dalvebex.android.common.db.util;

import android.database.Cursor;
import android.text.TextUtils;

import com.google.gson.Gson;

import java.lang.reflect.Field;
import java.util.List;

public class Util {

	/**
	 * Builds one bean from the cursor's current row; the bean must have a no-argument constructor,
	 * or the RuntimeException below is thrown before the cursor is read.
	 */
	public static <T> T fromCursor(Cursor cursor, Class<T> clazz) {
        T bean = null;
        try {
            bean = clazz.newInstance();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        try {
            Gson gson = new Gson();
            for (int i = 0; i < cursor.getColumnCount(); i++) {
                String columnName = cursor.getColumnName(i);
                // The "_id" column is special-cased into a field literally named "id" and is made
                // accessible just for the write.
                if ("_id".equals(columnName)) {
                    Field field = bean.getClass().getDeclaredField("id");
                    field.setAccessible(true);
                    field.set(bean, cursor.getLong(cursor.getColumnIndex(columnName)));
                    field.setAccessible(false);
                } else {
                    // For example, column "nick_name" looks up field "nickName"; a column with no
                    // matching field throws NoSuchFieldException, which skips every later column.
                    String realFieldName = toCamelCase(columnName);
                    if (!TextUtils.isEmpty(realFieldName)) {
                        Field field = bean.getClass().getDeclaredField(realFieldName);
                        // Only int, long, float, double and String fields (boxed or primitive) are
                        // filled; fields of any other type keep their default value.
                        if (field.getType() == Integer.class || field.getType() == int.class) {
                            field.set(bean, cursor.getInt(cursor.getColumnIndex(columnName)));
                        } else if (field.getType() == Long.class || field.getType() == long.class) {
                            field.set(bean, cursor.getLong(cursor.getColumnIndex(columnName)));
                        } else if (field.getType() == Float.class || field.getType() == float.class) {
                            field.set(bean, cursor.getFloat(cursor.getColumnIndex(columnName)));

                        } else if (field.getType() == Double.class || field.getType() == double.class) {
                            field.set(bean, cursor.getDouble(cursor.getColumnIndex(columnName)));

                        } else if (field.getType() == String.class) {
                            String collectionJson = cursor.getString(cursor.getColumnIndex(columnName));
                            field.set(bean, collectionJson);
                            // The 14 characters cut off are the length of "CollectionJson", so
                            // "tagsCollectionJson" fills "tags" by parsing the stored text with
                            // that field's full generic type.
                            if(realFieldName.endsWith("CollectionJson")) {
                                Field collectionField = bean.getClass().getDeclaredField(realFieldName.substring(0, realFieldName.length() - 14));
                                    collectionField.set(bean, gson.fromJson(collectionJson, collectionField.getGenericType()));
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs whether mapping succeeds or fails, handing the cursor to closeCursor.
            closeCursor(cursor);
        }
        return bean;
    }
	
	/**
	 * Only fields declared exactly as List are handled; a null list leaves its companion
	 * unchanged, and a missing companion is logged while the loop goes on to the next field.
	 */
	public static <T> void serializeListFields(T bean) {
		 Class<? extends Object> beanClass = bean.getClass();
         Field[] classFields = beanClass.getDeclaredFields();

		 Gson gson = new Gson();
         for (Field classField : classFields) {
             try {
                 if (classField.getType() == List.class) {
                     Field collectionField = beanClass.getDeclaredField(classField.getName() + "CollectionJson");
                     Object collectionObject = classField.get(bean);
                     if(null != collectionObject) {
                         collectionField.set(bean, gson.toJson(collectionObject));
                     }
                 }
             } catch (Exception e) {
                 e.printStackTrace();
             }
         }
	}
	
	/**
	 * Must run before a list of beans is stored so that each bean's CollectionJson companions hold
	 * current JSON.
	 */
	public static <T> void serializeAll(List<T> vos) {
        for(T vo : vos) {
        	serializeListFields(vo);
        }
    }
	
	 /**
	  * Example: "USER_ID" splits into "USER" and "ID", giving "user" plus "I" plus "d", which is
	  * "userId"; an empty segment after the first, as in "a__b", makes charAt(0) throw.
	  */
	 public static String toCamelCase(String s) {
        if(TextUtils.isEmpty(s)) {
            return "";
        }
        String[] parts = s.split("_");
        StringBuilder camelCaseString = new StringBuilder();
        for (int i=0; i<parts.length; i++) {
            String part = parts[i].toLowerCase();
            if(i == 0) {
                camelCaseString.append(part);
            } else {
                char first = parts[i].charAt(0);
                String rest = part.substring(1);
                camelCaseString.append(String.valueOf(first).toUpperCase());
                camelCaseString.append(rest);
            }
        }
        return camelCaseString.toString();
    }

	 public static void closeCursor(Cursor cursor) {
	 }
}
