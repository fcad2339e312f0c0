/*
 * List of Vender built from VoVendor entries, with a reference to the owning User. Entries whose
 * id matches QQ_TAG or WEIXIN_TAG, ignoring case, are flagged as SNS-space forbidden. The queries
 * walk the list in insertion order and use Vender.isBinded, so an expired Sina binding counts as
 * unbound.
 */
package com.dormevio.zhiyue.android.model.meta.user;

import com.dormevio.zhiyue.android.api.model.meta.VoVendor;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;

public class Vendors extends ArrayList<Vender> implements Serializable {
	public Vendors(Collection<? extends VoVendor> vendors, User user) {
		for (VoVendor vendor : vendors) {
			Vender target = new Vender(vendor);

			if (vendor.getId().equalsIgnoreCase(Vender.QQ_TAG)
					|| vendor.getId().equalsIgnoreCase(Vender.WEIXIN_TAG)) {
				target.setSnsSpaceForbade(true);
			}

			this.add(target);
		}
		this.user = user;
	}

	/**
	 * Example: bound vendors 11 and 15 give "11," because 15 is not supported. The trailing comma
	 * stays, and with no bound supported vendor the result is "".
	 */
	public String getTarget() {
		StringBuilder builder = new StringBuilder();
		for (Vender vendor : this) {
			if (vendor.isBinded()) {
				String name = vendor.getId();
				if (Vender.supportedVender(name)) {
					builder.append(name).append(",");
				}
			}
		}

		return builder.toString();
	}

	/**
	 * Leaves the list empty and user null.
	 */
	public Vendors(int capacity) {
		super(capacity);
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		for (Vender vendor : this) {
			builder.append((vendor.isBinded() ? "true" : "false") + "\t");
			builder.append(vendor.getId() + "\t");
		}
		return builder.toString();
	}

	public boolean hasBinded() {
		for (Vender vendor : this) {
			String name = vendor.getId();
			if (vendor.isBinded() && Vender.supportedVender(name)) {
				return true;
			}
		}

		return false;
	}

	User user;

	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}

	public Vender getVendor(String vendorId) {
		for (Vender vendor : this) {
			if (vendor.getId().equals(vendorId)) {
				return vendor;
			}
		}

		return null;
	}

	/**
	 * Returns the id of the first bound vendor, supported or not, or null if none is bound.
	 */
	public String getBindedId() {
		for (Vender vender : this) {
			if (vender.isBinded()) {
				return vender.getId();
			}
		}

		return null;
	}

}
