package app.image;

/** How a loaded image is kept: original and resized (ALL), resized only (RESOURCE), or not at all (NONE). */
public enum CacheStrategy {
    ALL, RESOURCE, NONE
}
