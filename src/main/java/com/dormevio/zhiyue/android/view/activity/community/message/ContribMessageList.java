/*
 * Builds the flat row list the message adapter shows. Comment and reply-to-comment messages become
 * their own rows in input order. All other messages are grouped by post id into one
 * ContribLikeMessage per post, holding the count, the post text, the latest time and the post.
 * Comment rows come first and grouped rows follow in HashMap iteration order, so grouped rows have
 * no fixed order. Null or empty input yields an empty list.
 */
package com.dormevio.zhiyue.android.view.activity.community.message;

import com.dormevio.zhiyue.android.api.model.meta.ContribMessageBvo;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ContribMessageList {

    /**
     * Holds ContribMessageBvo or ContribLikeMessage objects, so readers must check each item's
     * type.
     */
    private final List<Object> objects = new LinkedList();

    private void add(Object object) {
        objects.add(object);
    }

    public static ContribMessageList make(List<ContribMessageBvo> activityBvos) {
        if (activityBvos == null || activityBvos.isEmpty()) {
            return new ContribMessageList();
        }

        ContribMessageList lists = new ContribMessageList();

        // Sized to the input count, which is the most groups there can be.
        Map<String, List<ContribMessageBvo>> groups = new HashMap<String, List<ContribMessageBvo>>(activityBvos.size());
        for (ContribMessageBvo bvo : activityBvos) { // comments are added as they are, the rest is grouped by post
            if (ContribMessageType.isCommentBvoByCode(bvo.getType())) {
                lists.add(bvo);
            } else {
                if (groups.containsKey(bvo.getPost().getId())) {
                    List<ContribMessageBvo> messageBvos = groups.get(bvo.getPost().getId());
                    messageBvos.add(bvo);
                } else {
                    List<ContribMessageBvo> messageBvos = new LinkedList<>();
                    messageBvos.add(bvo);
                    groups.put(bvo.getPost().getId(), messageBvos);
                }
            }
        }

        if (!groups.isEmpty()) {
            Set<Map.Entry<String, List<ContribMessageBvo>>> entrys = groups.entrySet();
            for (Map.Entry<String, List<ContribMessageBvo>> entry : entrys) {
                String postId = entry.getKey();

                ContribLikeMessage like = new ContribLikeMessage();
                like.setNum(groups.get(postId).size());
                like.setPostId(postId);
                // Text and post come from the first message in the group; later messages for the
                // same post only add to the count and time.
                like.setText(groups.get(postId).get(0).getPost().getText());
                like.setTime(getTime(groups.get(postId)));
                like.setPost(groups.get(postId).get(0).getPost());
                lists.add(like);
            }
        }

        return lists;
    }

    /**
     * Returns the latest time in the group, so times 100, 300 and 200 give 300; an empty list
     * gives 0.
     */
    private static long getTime(List<ContribMessageBvo> bvos) {
        long time = 0;
        for (ContribMessageBvo bvo : bvos) {
            if (bvo.getTime() > time) {
                time = bvo.getTime();
            }
        }

        return time;
    }

    public int size() {
        return objects.size();
    }

    /**
     * Returns null for any pos when the list is empty; otherwise an out-of-range pos throws, and
     * LinkedList lookup walks the list to pos.
     */
    public Object get(int pos) {
        return objects.isEmpty() ? null : objects.get(pos);
    }
}
