/*
 * Recommendation-list entry with no members, told apart only by its class.
 */
package com.dalvebex.android.recommend.entity;

public class RecommentEmptyEntity extends RecommentBaseEntity {

}
