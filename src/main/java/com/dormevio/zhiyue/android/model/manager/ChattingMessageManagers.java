/*
 * Keeps one user's chat task list and one ChattingMessageManager per task, creating each manager
 * the first time it is asked for. The task list comes from the server when it answers and from
 * local storage otherwise. Each time the list is replaced, its people and group tasks are flagged
 * modified by comparing update times with the previous list. Changes are written back to local
 * storage. chattingTasks is guarded by a read-write lock, and sorting puts the newest update time
 * first.
 */
package com.dormevio.zhiyue.android.model.manager;

import com.dormevio.zhiyue.android.api.ZhiyueApi;
import com.dormevio.zhiyue.android.api.io.exception.DataParserException;
import com.dormevio.zhiyue.android.api.io.exception.NetworkUnusableException;
import com.dormevio.zhiyue.android.api.model.meta.MpMessageListBvo;
import com.dormevio.zhiyue.android.api.provider.ContentProviderTemplateMethod.ExcuteType;
import com.dormevio.zhiyue.android.model.meta.chatting.ChattingMessage;
import com.dormevio.zhiyue.android.model.meta.chatting.ChattingTask;
import com.dormevio.zhiyue.android.model.meta.chatting.ChattingTasksWithDiscover;
import com.dormevio.zhiyue.android.model.meta.chatting.DiscoverType;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.utils.json.JsonWriter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.apache.http.HttpException;

public class ChattingMessageManagers {

	final ZhiyueApi api;

	final QiniuUploadManager qiniuUploadManager;

	final String audioDir, imgDir;

	/**
	 * Keyed by task id; a blank id is stored under "0", so all blank ids share one manager.
	 */
	final HashMap<String, ChattingMessageManager> chattingMessageManagers;

	/**
	 * Null until queryChattingTaskWithDiscover sets it, and megerChattingTask ignores its input
	 * while it is null.
	 */
	ChattingTasksWithDiscover chattingTasks;

	ReentrantReadWriteLock rwLocker = new ReentrantReadWriteLock();

	final String userId;

	public ChattingMessageManagers(ZhiyueApi api, QiniuUploadManager qiniuUploadManager, String audioDir, String imgDir, String userId) {
		this.api = api;
		this.qiniuUploadManager = qiniuUploadManager;
		this.audioDir = audioDir;
		this.imgDir = imgDir;
		this.userId = userId;
		chattingMessageManagers = new HashMap<String, ChattingMessageManager>();
	}

	public ChattingMessageManager grabMessageManager(String taskId) {
		if (StringUtils.isBlank(taskId))
			taskId = "0";
		ChattingMessageManager chm = chattingMessageManagers.get(taskId);
		if (chm == null) {
			chm = new ChattingMessageManager(api, qiniuUploadManager, audioDir,
					imgDir, taskId);
			chattingMessageManagers.put(taskId, chm);
		}
		return chm;
	}

	public ChattingTasksWithDiscover getChattingTasks() {
		try {
			rwLocker.readLock().lock();
			return chattingTasks;
		} finally {
			rwLocker.readLock().unlock();
		}
	}

	/**
	 * Searches group tasks before people tasks and returns the first id match, or null when the
	 * list is not loaded.
	 */
	public ChattingTask findChattingTask(String taskId) {
		try {
			rwLocker.readLock().lock();
			if (chattingTasks != null) {
				for (ChattingTask ct : chattingTasks.getGroupTasks())
					if (StringUtils.equals(ct.getTaskId(), taskId))
						return ct;
				for (ChattingTask ct : chattingTasks.getPeopleTasks())
					if (StringUtils.equals(ct.getTaskId(), taskId))
						return ct;
			}
			return null;
		} finally {
			rwLocker.readLock().unlock();
		}
	}

	/**
	 * Incoming tasks replace loaded tasks with the same id and new ids are added. The merged list
	 * is then sorted newest first, set and stored. Nothing happens when no list or task map is
	 * loaded.
	 */
	public void megerChattingTask(List<ChattingTask> chattingTaskses) {
		try {
			rwLocker.writeLock().lock();
			HashMap<String, ChattingTask> map = (chattingTasks == null) ? null
					: chattingTasks.getChattingTaskHashMap();
			if (map != null) {
				for (ChattingTask ct : chattingTaskses)
					map.put(ct.getTaskId(), ct);
				Collection<ChattingTask> cts = map.values();
				ArrayList<ChattingTask> tasks = new ArrayList<ChattingTask>();
				tasks.addAll(cts);
				sortTask(tasks);
				chattingTasks.setTasks(tasks);
				storeLocalChattingTask();
			}
		} finally {
			rwLocker.writeLock().unlock();
		}
	}

	public ChattingTasksWithDiscover queryChattingTaskWithDiscover()
			throws NetworkUnusableException, DataParserException,
			HttpException, IOException {
		MpMessageListBvo bvo = null;
		try {
			// Task id "-1" with max 1 asks for the task list rather than a message page. Any
			// failure is swallowed and leaves bvo null.
			bvo = api.getMpList(ExcuteType.REMOTE, null, null, 1, userId, "-1");
		} catch (Exception e) {
		}

		if (bvo != null) {
			ChattingTasksWithDiscover chm = new ChattingTasksWithDiscover(
					bvo.getTasks(), rebuildDiscoverType(bvo.getTypes()),
					rebuildDiscoverType(bvo.getGroups()));
			setChattingTasks(chm);
		} else if (chattingTasks == null) {
			setChattingTasks(getLocalChattingTask());
		}
		return getChattingTasks();
	}

	/**
	 * Drops entries whose showType() is null. A null or empty input is returned unchanged.
	 */
	private static List<DiscoverType> rebuildDiscoverType(
			List<DiscoverType> types) {
		if (types == null || types.size() == 0)
			return types;
		List<DiscoverType> dct = new ArrayList<DiscoverType>(types.size());
		for (DiscoverType type : types) {
			DiscoverType.ShowType showType = type.showType();
			if (showType == null)
				continue;
			dct.add(type);
		}
		return dct;
	}

	/**
	 * The old list comes from memory or, if none, from local storage, so the first load is still
	 * compared against the last saved list. The result is stored even when newChattings is null.
	 */
	private void setChattingTasks(ChattingTasksWithDiscover newChattings) {
		try {
			rwLocker.writeLock().lock();
			ChattingTasksWithDiscover oldChattingTasks = chattingTasks;
			if (oldChattingTasks == null) {
				oldChattingTasks = getLocalChattingTask();
			}
			chattingTasks = newChattings;

			if (chattingTasks != null) {
				List<ChattingTask> oldTasks = oldChattingTasks == null ? null
						: oldChattingTasks.getPeopleTasks();
				List<ChattingTask> newTasks = chattingTasks.getPeopleTasks();
				setModified(newTasks, oldTasks);

				oldTasks = oldChattingTasks == null ? null : oldChattingTasks
						.getGroupTasks();
				newTasks = chattingTasks.getGroupTasks();
				setModified(newTasks, oldTasks);
			}
			storeLocalChattingTask();
		} finally {
			rwLocker.writeLock().unlock();
		}
	}

	/**
	 * A new task is flagged only if an old task with the same id has an earlier update time. For
	 * example, old 100 and new 150 gives true, equal times give false, and a task missing from the
	 * old list gives false.
	 */
	private void setModified(List<ChattingTask> newTasks,
			List<ChattingTask> oldTasks) {
		if (newTasks != null) {
			for (ChattingTask ct : newTasks) {
				boolean modified = false;
				if (oldTasks != null) {
					for (ChattingTask old : oldTasks) {
						if (StringUtils.equals(old.getTaskId(), ct.getTaskId())
								&& old.getUpdateTime() < ct.getUpdateTime()) {
							modified = true;
							break;
						}
					}
				}
				ct.setModified(modified);
			}
		}
	}

	/**
	 * Stores the whole list right away so the flag survives a restart.
	 */
	public void updateModified(ChattingTask chattingTask, boolean modified) {
		chattingTask.setModified(modified);
		storeLocalChattingTask();
	}

	/**
	 * Returns 1 when a person task was updated, 2 for a group task, and 0 when no task matched or
	 * chm's result is non-zero. It runs under the write lock.
	 */
	public int updateLastMessage(String taskId, ChattingMessage chm) {
		int result = 0;
		try {
			rwLocker.writeLock().lock();
		if (chattingTasks != null) {
			List<ChattingTask> tasks = chattingTasks.getPeopleTasks();
			if (tasks != null) {
				for (ChattingTask task : tasks) {
					if (StringUtils.equals(taskId, task.getTaskId())) {
						// A matching task with a non-zero result returns 0 at once, without
						// searching group tasks.
						if (chm.getResult() == 0) {
							task.setUpdateTime(chm.getPostTime());
							task.setMessage(chm.getTextMessage());
							// The update time just changed, so the list is resorted to keep the
							// newest first.
							sortTask(tasks);
							chattingTasks.setPeopleTasks(tasks);
							storeLocalChattingTask();
							result = 1;
						}
						return result;
					}
				}
			}

			tasks = chattingTasks.getGroupTasks();
			if (tasks != null) {
				for (ChattingTask task : tasks) {
					if (StringUtils.equals(taskId, task.getTaskId())) {
						if (chm.getResult() == 0) {
							task.setUpdateTime(chm.getPostTime());
							task.setMessage(chm.getTextMessage());
							sortTask(tasks);
							chattingTasks.setGroupTasks(tasks);
							storeLocalChattingTask();
							result = 2;
						}
						return result;
					}
				}
			}
		}
		} finally {
			rwLocker.writeLock().unlock();
		}
		return result;
	}

	/**
	 * Returns only the sign of the long difference so it is never truncated to int. For example,
	 * lhs 100 and rhs 200 gives 1, so rhs sorts before lhs.
	 */
	private void sortTask(List<ChattingTask> tasks) {
		Collections.sort(tasks, new Comparator<ChattingTask>() {
			@Override
			public int compare(ChattingTask lhs, ChattingTask rhs) {
				long result = rhs.getUpdateTime() - lhs.getUpdateTime();
				if (result > 0)
					return 1;
				if (result < 0)
					return -1;
				return 0;
			}
		});
	}

	/**
	 * Serializes the current list and ignores any failure, so a store error never reaches callers.
	 */
	private void storeLocalChattingTask() {
		try {
			api.storeChattingList(userId, JsonWriter.writeValue(chattingTasks));
		} catch (Exception e) {
		}
	}

	/**
	 * Falls back to an empty task list when reading fails.
	 */
	private ChattingTasksWithDiscover getLocalChattingTask() {
		try {
			return api.readChattingList(userId);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return new ChattingTasksWithDiscover();
	}
}
