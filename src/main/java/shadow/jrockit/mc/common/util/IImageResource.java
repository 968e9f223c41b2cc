package shadow.jrockit.mc.common.util;

/**
 * Convenience adapter interface for handling images.
 * 
 */
public interface IImageResource {
	/**
	 * @return the image resource
	 */
	public Resource getImageResource();
}
