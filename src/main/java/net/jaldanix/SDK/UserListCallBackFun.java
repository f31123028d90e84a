/*
 * Callback that the user-list parser invokes once the whole document has been read.
 */
package net.jaldanix.SDK;

public interface UserListCallBackFun 
{
	public void OnGetUserList();	
}
