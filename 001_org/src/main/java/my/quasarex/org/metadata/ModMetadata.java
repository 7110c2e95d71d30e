package my.quasarex.org.metadata;

import java.util.Objects;

/**
 * What Mycel knows of a mod: its id, name and version, who made it, and where its
 * site and update file live.
 */
public final class ModMetadata {
	private final String id;
	private final String name;
	private final String version;
	private final String author;
	private final String website;
	private final String updateUrl;

	private ModMetadata(Builder builder) {
		this.id = builder.id;
		this.name = builder.name;
		this.version = builder.version;
		this.author = builder.author;
		this.website = builder.website;
		this.updateUrl = builder.updateUrl;
	}

	/** Starts the metadata of a mod; id, name and version are required. */
	public static Builder builder(String id, String name, String version) {
		return new Builder(id, name, version);
	}

	public String id() {
		return id;
	}

	public String name() {
		return name;
	}

	public String version() {
		return version;
	}

	/** The author, or null when none was given. */
	public String author() {
		return author;
	}

	/** The mod's page, or null when none was given. */
	public String website() {
		return website;
	}

	/** The update file checked by {@link my.quasarex.org.update.UpdateChecker}, or null for none. */
	public String updateUrl() {
		return updateUrl;
	}

	public static final class Builder {
		private final String id;
		private final String name;
		private final String version;
		private String author;
		private String website;
		private String updateUrl;

		private Builder(String id, String name, String version) {
			this.id = Objects.requireNonNull(id, "id");
			this.name = Objects.requireNonNull(name, "name");
			this.version = Objects.requireNonNull(version, "version");
		}

		public Builder author(String author) {
			this.author = author;
			return this;
		}

		public Builder website(String website) {
			this.website = website;
			return this;
		}

		public Builder updateUrl(String updateUrl) {
			this.updateUrl = updateUrl;
			return this;
		}

		public ModMetadata build() {
			return new ModMetadata(this);
		}
	}
}
