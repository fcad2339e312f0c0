/*
 * Splits the server's chat tasks into group tasks (type 2) and people tasks (any other type), and
 * keeps the people and group discover-type lists beside them. The discover helpers count both
 * lists and treat a null list as empty, so they can tell whether any type exists or exactly one
 * does.
 */
package com.dormevio.zhiyue.android.model.meta.chatting;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ChattingTasksWithDiscover {

	/** 接收服务器端返回的所有Task信息*/
	List<ChattingTask> peopleTasks, groupTasks;

	/** 接收服务器端返回的所有Discover信息*/
	List<DiscoverType> pepoleDiscoverTypes, groupDiscoverTypes;


	/**
	 * tasks must be non-null; the discover lists are stored as given, including null.
	 */
	public ChattingTasksWithDiscover(List<ChattingTask> tasks, List<DiscoverType> pepoleDiscoverTypes,
			List<DiscoverType> groupDiscoverTypes) {
		this.peopleTasks = new ArrayList<ChattingTask>();
		this.groupTasks = new ArrayList<ChattingTask>();
		for (ChattingTask task : tasks) {
			if (task.getType() == 2) // 群
				groupTasks.add(task);
			else
				peopleTasks.add(task);
		}
		this.pepoleDiscoverTypes = pepoleDiscoverTypes;
		this.groupDiscoverTypes = groupDiscoverTypes;
	}

	/**
	 * Leaves both task lists null, so setTasks cannot be called until they are set.
	 */
	public ChattingTasksWithDiscover() {
	}

	public List<ChattingTask> getPeopleTasks() {
		return peopleTasks;
	}

	public List<ChattingTask> getGroupTasks() {
		return groupTasks;
	}

	public void setTasks(List<ChattingTask> tasks) {
		// Both lists are cleared and refilled in place, so code that holds them sees the new
		// split.
		this.groupTasks.clear();
		this.peopleTasks.clear();
		for (ChattingTask t : tasks) {
			if (t.getType() == 2) { // 群
				this.groupTasks.add(t);
			} else {
				this.peopleTasks.add(t);
			}
		}
	}

	/**
	 * @return HashMap: Key为TaskId，Vaue为ChattingTask
	 */
	public HashMap<String, ChattingTask> getChattingTaskHashMap() {
		List<ChattingTask> peopleTasks = getPeopleTasks();
		List<ChattingTask> groupTasks = getGroupTasks();

		HashMap<String, ChattingTask> tasksHashMap = null;
		int totalCount = 0;
		totalCount += (peopleTasks == null ? 0 : peopleTasks.size());
		totalCount += (groupTasks == null ? 0 : groupTasks.size());
		// With no tasks the result is null rather than an empty map; group tasks are put after
		// people tasks, so a group task replaces a people task with the same taskId.
		if (totalCount > 0) {
			tasksHashMap = new HashMap<String, ChattingTask>(totalCount);
			if (peopleTasks != null) {
				for (ChattingTask t : peopleTasks) {
					tasksHashMap.put(t.getTaskId(), t);
				}
			}
			if (groupTasks != null) {
				for (ChattingTask t : groupTasks) {
					tasksHashMap.put(t.getTaskId(), t);
				}
			}
		}
		return tasksHashMap;
	}

	public void setPeopleTasks(List<ChattingTask> peopleTasks) {
		this.peopleTasks = peopleTasks;
	}

	public void setGroupTasks(List<ChattingTask> groupTasks) {
		this.groupTasks = groupTasks;
	}

	public List<DiscoverType> getPepoleDiscoverTypes() {
		return pepoleDiscoverTypes;
	}

	public void setPepoleDiscoverTypes(List<DiscoverType> pepoleDiscoverTypes) {
		this.pepoleDiscoverTypes = pepoleDiscoverTypes;
	}

	public List<DiscoverType> getGroupDiscoverTypes() {
		return groupDiscoverTypes;
	}

	public void setGroupDiscoverTypes(List<DiscoverType> groupDiscoverTypes) {
		this.groupDiscoverTypes = groupDiscoverTypes;
	}

	public boolean hasDiscover() {
		return !(pepoleDiscoverSize() <= 0 && groupDiscoverSize() <= 0);
	}

	/** 是否存在一个，那个就是DiscoverType*/
	public boolean hasOnlyOneDiscover() {
		return pepoleDiscoverSize() + groupDiscoverSize() == 1;
	}

	/** 返回的分类只有一个，返回这个DiscoverType，其他返回null*/
	public DiscoverType getTheOnlyOnDiscover() {
		// Returns the first people type if that list has any, otherwise the first group type,
		// otherwise null; the total is not checked, so with several types it still returns the
		// first people entry.
		return pepoleDiscoverSize() > 0 ? pepoleDiscoverTypes.get(0) : groupDiscoverSize() > 0 ? groupDiscoverTypes
				.get(0) : null;
	}

	private int pepoleDiscoverSize() {
		return pepoleDiscoverTypes != null ? pepoleDiscoverTypes.size() : 0;
	}

	private int groupDiscoverSize() {
		return groupDiscoverTypes != null ? groupDiscoverTypes.size() : 0;
	}

}
