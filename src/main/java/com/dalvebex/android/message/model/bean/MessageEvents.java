/*
 * Event payload classes for group screens: dismissing a group, showing or updating a profile edit,
 * refreshing the message and group lists, closing a chat page, and carrying a group message count.
 * Each class holds at most one value, set in its constructor.
 */
package com.dalvebex.android.message.model.bean;

public interface MessageEvents {

    /**
     * Classes declared inside an interface are implicitly public and static, so each can be
     * created without any outer instance.
     */
    class DismissGroupAction {
        public String groupId;

        public DismissGroupAction(String groupId) {
            this.groupId = groupId;
        }
    }

    class ShowGroupProfileEditionAction {
        public String groupId;

        public ShowGroupProfileEditionAction(String groupId) {
            this.groupId = groupId;
        }
    }

    class UpdateGroupProfileEditionAction {
        public GroupProfileBean profile;

        public UpdateGroupProfileEditionAction(GroupProfileBean profile) {
            this.profile = profile;
        }
    }

    //刷新消息列表
    class UpdateMessageListAction {
        public UpdateMessageListAction() {

        }
    }

    //关闭聊天界面
    class CloseGroupChatPageAction {
        public String groupId;

        public CloseGroupChatPageAction(String groupId) {
            this.groupId = groupId;
        }
    }

    //刷新群列表
    class RefreshGroupListAction {
        public RefreshGroupListAction() {

        }
    }

    //计算群消息
    class CalcateGroupMessageAction {
        public int count;
        public CalcateGroupMessageAction(int count){
            this.count=count;
        }
    }
}
