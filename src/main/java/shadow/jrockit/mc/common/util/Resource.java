package shadow.jrockit.mc.common.util;

/**
 * A resource, such as an image, that an {@link IImageResource} hands out.
 */
public interface Resource {
}
