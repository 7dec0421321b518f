/*
 * Holds items of type T in a pending list and a backlog, and hands them one at a time to the
 * subclass's onDispatch on the Looper given to the constructor. The pending list is kept sorted
 * when a comparator is set, and the backlog is read first. offer either inserts a new item or,
 * when findExisting returns a match, passes both to replace. processNext then asks canDispatch,
 * marks the queue busy and posts a completion message. Handling that message takes the next item
 * and dispatches it. The busy, paused and destroyed flags coordinate these steps.
 */
package com.talreren.gift.queue;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.Comparator;
import java.util.LinkedList;

/**
 * 队列
 *
 */
public abstract class ObjectQueue<T> implements Handler.Callback {
    /**
     * Message codes read in handleMessage: MSG_COMPLETE drives dispatch, and the other two pass
     * the carried item to onDuplicate or onExpired.
     */
    private static final int MSG_COMPLETE = 1;//完成
    private static final int MSG_DUPLICATE = 2;//重复
    private static final int MSG_EXPIRED = 3;//过期

    public Handler handler; //消息处理器
    public LinkedList<T> queue; //等待队列
    /**
     * Filled only by processNext while paused; take reads it before the main queue, so its items
     * go out first after resume.
     */
    public LinkedList<T> backlog; //暂停期间转入、优先执行的数据队列

    /**
     * When null, addSorted appends in arrival order.
     */
    public Comparator<T> comparator; //比较器

    /**
     * Set in dispatch when a completion message is posted and cleared in complete; dispatch does
     * nothing while it is set.
     */
    public boolean busy;//是否在执行队列，非idle中
    public boolean paused; //队列是否暂停
    public boolean destroyed; //队列是否销毁

    public ObjectQueue(Looper looper) {
        queue = new LinkedList<>();
        backlog = new LinkedList<>();
        // The queue is its own Handler callback, so handleMessage, and with it onDispatch, runs on
        // this looper's thread.
        handler = new Handler(looper, this);
    }

    /**
     * 排序器
     *
     * @param comparator
     */
    public void setComparator(Comparator<T> comparator) {
        this.comparator = comparator;
    }

    /**
     * 解除handler和队列中的消息引用,防止内存泄露
     */
    public synchronized void release() {
        if (handler != null) {
            // A null token removes every pending message; with the handler nulled,
            // sendDelayedMessage posts nothing more.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        queue.clear();
        backlog.clear();
        destroyed = true;
    }

    /**
     * 队列继续执行下一任务
     */
    public void processNext() {
        if (hasPending() || hasBacklog()) {
            // While paused, each call moves at most the queue head into the backlog, and only if
            // canDispatch accepts it; if the queue is empty, peek gives null and canDispatch
            // receives null.
            if (paused) { //if队列先暂停再执行，就直接把数据放至backlog表
                T previous = queue.peek();
                if (canDispatch(previous)) { //如果准备发送，那么实体放至backlog，等待resume方法执行
                    previous = queue.poll();
                    backlog.add(previous);
                }
            } else {
                // Null makes dispatch peek the next item itself.
                dispatch(null);
            }
        }
    }

    /**
     * backlog表中是否拥有内容
     *
     * @return
     */
    public boolean hasBacklog() {
        return !backlog.isEmpty();
    }

    /**
     * 队列中是否拥有内容
     *
     * @return
     */
    public boolean hasPending() {
        return !queue.isEmpty();
    }

    /**
     * 判断队列是否销毁
     *
     * @return
     */
    public boolean isDestroyed() {
        return destroyed;
    }

    /**
     * 查找队列中相等的数据
     *
     * @param object
     * @return
     */
    public T findEqual(T object) {
        if (!queue.isEmpty()) {
            // Only the main queue is searched, not the backlog.
            for (T current : queue) {
                if (current.equals(object)) return current;
            }
        }
        return null;
    }

    // Begin - Callback

    @Override
    public boolean handleMessage(Message message) {
        if (!isDestroyed()) {
            switch (message.what) {
                case MSG_COMPLETE:
                    T object = (T) message.obj;
                    if (object == null) object = null;
                    // A null object makes complete poll the next item itself.
                    complete(object);
                    break;
                case MSG_DUPLICATE:
                    onDuplicate((T) message.obj);
                    break;
                case MSG_EXPIRED:
                    onExpired((T) message.obj);
                    break;
            }
        }
        return true;
    }

    // End - Callback

    /**
     * 发送数据
     *
     * @param object
     */
    public synchronized int offer(T object) {
        if (isDestroyed()) return 0; // 1 - Offered, 2 - Replaced, 0 - Not offered.
        T existing = null;
        existing = findExisting(object);
        if (existing == null) {
            addSorted(object);
            processNext();
            return 1; // Offered.
        } else {
            replace(existing, object);
            // replace runs now under the lock, while onDuplicate for the existing item runs later
            // on the looper.
            sendMessage(MSG_DUPLICATE, existing);
            return 2; // Replaced.
        }
    }

    /**
     * 数据加入执行队列
     *
     * @param object
     */
    public void addSorted(T object) {
        if (comparator != null && !queue.isEmpty()) {
            int count = queue.size();
            int index = 0;

            while (index < count) {
                T req = queue.get(index);

                // Inserts before the first element the new object does not rank after, so it goes
                // ahead of equal ones: with an ascending integer comparator and queue [1,3,5],
                // offering 3 stops at index 1 and gives [1,3new,3,5].
                if (comparator.compare(object, req) <= 0) {
                    break;
                }

                ++index;
            }

            queue.add(index, object);
        } else {
            queue.add(object);
        }
    }

    /**
     * 恢复队列
     *
     * @see #pause()
     */
    public synchronized void resume() {
        paused = false;
        // The flag is cleared first so processNext takes the dispatch branch.
        processNext();
    }

    /**
     * 判断是否空闲
     *
     * @return
     */
    public boolean isIdle() {
        return !busy;
    }

    /**
     * 取数据
     *
     * @param remove 是否需要移除
     * @return
     */
    public T take(boolean remove) {
        T object;
        // 先取backlog中的数据，没有再取队列中的数据
        object = remove ? backlog.poll() : backlog.peek();

        if (object == null) {
            object = remove ? queue.poll() : queue.peek();
        }

        return object;
    }

    /**
     * 队列完成一个任务
     *
     * @param priorTask
     */
    public final synchronized void complete(T priorTask) {
        // Cleared before the paused check, so a completion handled during a pause still leaves the
        // queue idle for resume.
        busy = false;

        if (isDestroyed() || paused) {
            return;
        }

        T nextTask;

        if (priorTask == null) {
            // Null means dispatch only peeked the item, so it is polled now; a non-null task
            // arrived in the message and goes to onDispatch without being removed from either
            // list.
            nextTask = take(true);
        } else {
            nextTask = priorTask;
        }

        if (nextTask != null) {
            onDispatch(nextTask);
            // The next item's completion message is queued behind this one on the looper.
            processNext();
        }
    }

    /**
     * 暂停队列,这里暂停队列，对于backlog中的数据必须调用resume方法才会继续执行后面的命令
     */
    public synchronized void pause() {
        // Only sets the flag: a completion already posted still clears busy, but complete returns
        // without dispatching.
        paused = true;
    }

    // Begin - Callback

    public abstract void onDispatch(T object);

    public abstract boolean canDispatch(T object);

    public abstract void onDuplicate(T object);

    public abstract void onExpired(T object);

    public abstract T findExisting(T object);

    public abstract void replace(T existing, T object);

    public void dispatch(T nextTask) {
        // While busy nothing happens here; complete calls processNext after its dispatch.
        if (isIdle()) {
            boolean sparing = true;
            if (nextTask == null) {
                nextTask = take(false);
                sparing = false;
            }
            boolean dispatch = canDispatch(nextTask);
            if (dispatch) {
                busy = true;
                // A peeked task is sent as null so complete polls it later; busy stays true until
                // then, blocking a second post.
                sendMessage(MSG_COMPLETE, sparing ? nextTask : null);
            }
        }
    }
    // Begin - Handler

    public void sendMessage(int messageType, Object object) {
        sendDelayedMessage(messageType, 0, 0, object, 0L);
    }

    public void sendDelayedMessage(int what, int arg1, int arg2, Object obj, long delayMillis) {
        if (!isDestroyed()) {
            if (handler != null) {
                Message message = handler.obtainMessage(what, arg1, arg2, obj);
                // Negative delays are clamped to zero.
                long delay = Math.max(delayMillis, 0L);
                handler.sendMessageDelayed(message, delay);
            }
        }
    }

    // End - Handler
}
