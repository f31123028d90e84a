package net.jaldanix.SDK;

/**
 * Adds the name of each Directory element (one folder of the asked path) to m_pMain.m_DirList,
 * after what the caller put there.
 */
public class DirectorContentHandle extends DriverContentHandle
{
	@Override
	public void SetParam( SDKInterface pMain )
	{
		m_szTag = "Directory";
		m_List = pMain.m_DirList;
	}
}
