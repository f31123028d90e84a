package net.jaldanix.SDK;

/**
 * One digital input as the viewer lists it.
 */
public class DI_entity {
	public String m_istrName = "";
	public int m_iPos = 0;
	public int m_img_id = 0;
}
