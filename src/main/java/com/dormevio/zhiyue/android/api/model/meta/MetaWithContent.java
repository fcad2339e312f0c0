package com.dormevio.zhiyue.android.api.model.meta;

/**
 * A parsed answer kept together with the raw text it was parsed from.
 */
public class MetaWithContent<T> {

	/**
	 * Both fields are final, so a holder never changes after construction, though meta itself
	 * still may.
	 */
	private final T meta;
	private final String content;

	public MetaWithContent(T meta, String content) {
		super();
		this.meta = meta;
		this.content = content;
	}

	public T getMeta() {
		return meta;
	}

	public String getContent() {
		return content;
	}
}
