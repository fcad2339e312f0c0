/*
 * Sends chat messages of four kinds, text, sticker, image and audio, through
 * ChattingMessageManager's upload methods, each in its own background Poster. Each poster takes a
 * descending negative session id and, in its constructor, adds a placeholder message to the
 * manager's message list. It then reports that placeholder to onAddFackMessage, so the UI shows it
 * before the upload. When the upload ends, the session is updated with the server message or
 * stopped on error, and onPostFinished is called. The retry overloads reuse an earlier message and
 * its fields instead of making a new placeholder.
 */
package com.dormevio.zhiyue.android.view.ayncio;

import com.dormevio.zhiyue.android.api.io.exception.DataParserException;
import com.dormevio.zhiyue.android.api.io.exception.NetworkUnusableException;
import com.dormevio.zhiyue.android.model.manager.ChattingMessageManager;
import com.dormevio.zhiyue.android.model.meta.chatting.ChattingMessage;
import com.dormevio.zhiyue.android.model.meta.chatting.Sticker;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.utils.bitmap.AsyncTask;

import java.io.IOException;
import java.util.HashSet;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.http.HttpException;

public class ChattingMassagePoster {

	final ChattingMessageManager msgManager;
	/**
	 * Holds each poster from construction until it is cancelled or its post finishes, keeping a
	 * reference to every running task.
	 */
	final HashSet<Poster> posters = new HashSet<Poster>();
	/**
	 * getAndDecrement hands out -1, -2, -3 and so on, so session ids stay negative and never
	 * repeat within one instance.
	 */
	final AtomicInteger sessionIdGen = new AtomicInteger(-1);

	public ChattingMassagePoster(ChattingMessageManager msgManager) {
		this.msgManager = msgManager;
	}

	/**
	 * taskId is only stored on the poster; none of the shown code reads it after that.
	 */
	public void postText(final String taskId, final String text, final Callback callback) {
		new TextPoster(taskId, text, null, callback).execute();
	}

	public void postSticker(final String taskId, final Sticker sticker, final Callback callback) {
		new StickerPoster(taskId, sticker, null, callback).execute();
	}

	public void postImage(final String taskId, final String imageFile, final int rotate, final Callback callback) {
		new ImagePoster(taskId, imageFile, rotate, null, callback).execute();
	}

	public void postAudio(final String taskId, final String audioFile, final int len, final Callback callback) {
		new AudioPoster(taskId, audioFile, len, null, callback).execute();
	}

	/**
	 * The retry overloads rebuild the request from the stored message, using its task id, content
	 * and second value.
	 */
	public void postText(final ChattingMessage retry, final Callback callback) {
		new TextPoster(retry.getTaskid(), retry.getMessage(), retry, callback).execute();
	}

	public void postSticker(final ChattingMessage retry, final Callback callback) {
		new StickerPoster(retry.getTaskid(), retry.getSticker(), retry, callback).execute();
	}

	public void postImage(final ChattingMessage retry, final Callback callback) {
		new ImagePoster(retry.getTaskid(), retry.getMessage(), retry.getSecond(), retry, callback).execute();
	}

	public void postAudio(final ChattingMessage retry, final Callback callback) {
		new AudioPoster(retry.getTaskid(), retry.getMessage(), retry.getSecond(), retry, callback).execute();
	}

	/**
	 * Type 0 is a sticker when one is attached, otherwise text. Types 1 and 2 are image and audio.
	 * Any other type, or a null message, does nothing and the callback is never called.
	 */
	public void retry(ChattingMessage retry, Callback callback) {
		if (retry != null) {
			// 0: 文本/表情, 1: 图片, 2: 语音
			switch (retry.getType()) {
			case 0:
				Sticker sticker = retry.getSticker();
				if (sticker == null) {
					postText(retry, callback);
				} else {
					postSticker(retry, callback);
				}
				break;
			case 1:
				postImage(retry, callback);
				break;
			case 2:
				postAudio(retry, callback);
				break;
			}

		}
	}

	public interface Callback {

		void onAddFackMessage(ChattingMessage fackMessage);

		void onPostFinished(ChattingMessage result, Exception e);

	}

	private class Result {

		ChattingMessage message;
		Exception exception;

	}

	/**
	 * Posting lifecycle shared by all four kinds. A subclass supplies the upload (post) and the
	 * placeholder (posttingMessage).
	 */
	private abstract class Poster extends AsyncTask<Void, Void, Result> {

		final String taskId;

		final int sessionId;

		final ChattingMessage retryChattingMessage;

		final Callback callback;

		/**
		 * The base constructor runs before subclass fields are set. Subclasses therefore call
		 * addPosttingMessage at the end of their own constructors, once text, file or length are
		 * in place for posttingMessage.
		 */
		public Poster(String taskId, ChattingMessage retryChattingMessage, Callback callback) {
			posters.add(this);
			this.taskId = taskId;
			this.callback = callback;
			sessionId = sessionIdGen.getAndDecrement();
			this.retryChattingMessage = retryChattingMessage;
			// Snapshot of the manager's paging cursor taken when the post starts. It is compared
			// later to tell updateSession whether the cursor moved during the upload.
			postCurrentNext = msgManager.getNext();
		}

		final String postCurrentNext;

		@Override
		protected void onCancelled(Result result) {
			super.onCancelled(result);
			// If cancellation came after a message was returned, the session is still updated so
			// the placeholder gets the server's message.
			if (result.message != null) {
				boolean nextChanged = !StringUtils.equals(this.postCurrentNext, msgManager.getNext());
				msgManager.getChattingMessages().updateSession(sessionId, result.message, nextChanged);
			}
			posters.remove(this);
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			posters.remove(this);
		}

		@Override
		protected void onPostExecute(Result result) {
			super.onPostExecute(result);
			// With no message list, nothing happens: no callback, no session change, and the
			// poster stays in posters.
			if (msgManager.getChattingMessages() != null) {
				// Session updates and stopSession happen only when a callback is set; without one
				// the placeholder session is left as it was.
				if (callback != null) {
					// Success needs both no exception and a non-null message. A null message
					// without an exception still counts as failure and stops the session.
					if (result.exception == null && result.message != null) {
						boolean nextChanged = !StringUtils.equals(this.postCurrentNext, msgManager.getNext());
						msgManager.getChattingMessages().updateSession(sessionId, result.message, nextChanged);
					} else {
						msgManager.getChattingMessages().stopSession(sessionId);
					}
					callback.onPostFinished(result.message, result.exception);
				}
				posters.remove(this);
			}
		}

		@Override
		protected Result doInBackground(Void... params) {
			Result result = new Result();
			// post() may throw any exception; it is caught and stored, so doInBackground always
			// returns a result holder.
			try {
				result.message = post();
				result.exception = null;
			} catch (Exception e) {
				e.printStackTrace();
				result.exception = e;
			}
			return result;
		}

		protected abstract ChattingMessage post() throws NetworkUnusableException, IOException, HttpException,
				DataParserException;

		protected abstract ChattingMessage posttingMessage();

		/**
		 * Runs on the thread that builds the poster, before execute. A retry reuses the old
		 * message with a fresh post time and is flagged as a retry; otherwise a new placeholder is
		 * made.
		 */
		protected void addPosttingMessage() {
			boolean isRetryMessage = false;
			ChattingMessage currentPosttingMessage;
			if (this.retryChattingMessage != null) {
				currentPosttingMessage = this.retryChattingMessage;
				this.retryChattingMessage.setPostTime(System.currentTimeMillis());
				isRetryMessage = true;
			} else {
				currentPosttingMessage = this.posttingMessage();
			}
			if (msgManager.getChattingMessages() != null) {
				msgManager.getChattingMessages().addSession(sessionId, currentPosttingMessage, isRetryMessage);
			}
			if (callback != null) {
				callback.onAddFackMessage(currentPosttingMessage);
			}
		}
	}

	private class TextPoster extends Poster {

		final String text;

		private TextPoster(String taskId, String text, ChattingMessage retryChattingMessage, Callback callback) {
			super(taskId, retryChattingMessage, callback);
			this.text = text;
			addPosttingMessage();
		}

		@Override
		protected ChattingMessage post() throws NetworkUnusableException, IOException, HttpException,
				DataParserException {
			return msgManager.uploadMpText(text);
		}

		@Override
		protected ChattingMessage posttingMessage() {
			// Type 0 with no sticker matches the text branch of retry's switch.
			return new ChattingMessage(text, 0, 0, null);
		}
	}

	private class StickerPoster extends Poster {

		final Sticker sticker;

		private StickerPoster(String taskId, Sticker sticker, ChattingMessage retryChattingMessage, Callback callback) {
			super(taskId, retryChattingMessage, callback);
			this.sticker = sticker;
			addPosttingMessage();
		}

		@Override
		protected ChattingMessage post() throws NetworkUnusableException, IOException, HttpException,
				DataParserException {
			return msgManager.uploadMpSticker(sticker);
		}

		@Override
		protected ChattingMessage posttingMessage() {
			// Type 0 with a sticker makes retry pick postSticker.
			return new ChattingMessage(null, 0, 0, sticker);
		}
	}

	private class ImagePoster extends Poster {

		final String imageFile;
		final int rotate;

		public ImagePoster(String taskId, String imageFile, int rotate, ChattingMessage retryChattingMessage,
				Callback callback) {
			super(taskId, retryChattingMessage, callback);
			this.imageFile = imageFile;
			this.rotate = rotate;
			addPosttingMessage();
		}

		@Override
		protected ChattingMessage post() throws NetworkUnusableException, IOException, HttpException,
				DataParserException {
			return msgManager.uploadMpImage(imageFile, rotate);
		}

		@Override
		protected ChattingMessage posttingMessage() {
			// Type 1 with the rotation as third argument; a retry reads that value back through
			// getSecond as rotate.
			return new ChattingMessage(imageFile, 1, rotate, null);
		}
	}

	private class AudioPoster extends Poster {

		final String audioFile;
		final int len;

		private AudioPoster(String taskId, String audioFile, int len, ChattingMessage retryChattingMessage,
				Callback callback) {
			super(taskId, retryChattingMessage, callback);
			this.audioFile = audioFile;
			this.len = len;
			addPosttingMessage();
		}

		@Override
		protected ChattingMessage post() throws NetworkUnusableException, IOException, HttpException,
				DataParserException {
			return msgManager.uploadMpAudio(audioFile, len);
		}

		@Override
		protected ChattingMessage posttingMessage() {
			// Type 2 with the length as third argument; a retry reads that value back through
			// getSecond as len.
			return new ChattingMessage(audioFile, 2, len, null);
		}
	}
}
