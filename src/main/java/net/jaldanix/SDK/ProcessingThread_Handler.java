/*
 * Translates the state a ProcessingThread reports into its final state when a message reaches
 * CallBack_Handler. The handler reads the TYPE and STATE fields of the thread given to SetThread
 * and ignores the message contents, so SetThread must run before any message is delivered.
 * SearchServer and Login are resolved inline and leave the thread running, and Login also records
 * the outcome in the shared Common.m_pSDK.LoginStatus. Every other listed type goes through
 * ExecStatus, which interrupts the thread before rewriting its state.
 */
package net.jaldanix.SDK;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import net.jaldanix.SDK.ProcessingThread.ENUM_THREADSTATE;
import net.jaldanix.SDK.ProcessingThread.ENUM_THREADTYPE;
import net.jaldanix.SDK.SDKInterface.ENUM_LOGINSTATUS;
import net.jaldanix.videotools.Common;

public class ProcessingThread_Handler extends Handler 
{
	// Variable(s):
	private ProcessingThread ProcessThread = null;
	
	// Function(s):
	protected void SetThread ( ProcessingThread m_Thread )
	{
		this.ProcessThread = m_Thread;
	}
	
	/**
	 * Created with Handler's no-argument constructor, so it is bound to the looper of the thread
	 * that constructs this object, and handleMessage runs on that thread.
	 */
	protected Handler CallBack_Handler = new Handler() 
	{
		@Override
		public void handleMessage( Message Msg )
		{	
			// The message itself is never inspected; the decision rests only on the thread's
			// fields at the moment of delivery.
			ENUM_THREADTYPE TYPE = ProcessThread.TYPE;
			ENUM_THREADSTATE STATE = ProcessThread.STATE;
			Log.i("CallBack Message", TYPE.name());
			
			switch ( TYPE )
			{				
				case SearchServer:
					// Unlike ExecStatus, these branches do not interrupt the thread.
					switch ( STATE )
					{						
						case DONE:
						{							
							
							ProcessThread.STATE = ENUM_THREADSTATE.FINISH;
							
						} break;
						
						case FAIL:
						{
							
							ProcessThread.STATE = ENUM_THREADSTATE.FAIL;
							
						} break;
						
						case TIMEOUT:
						{
							
							ProcessThread.STATE = ENUM_THREADSTATE.TIMEOUT;
							
						}
						// falls through: a timeout ends up handled as a failure
						
						default: 
						{
							
							ProcessThread.STATE = ENUM_THREADSTATE.FAIL;
							
						} break;
					}

				break;
				
				case Login:
					switch ( STATE )
					{						
						case DONE:
						{
									
							ProcessThread.STATE = ENUM_THREADSTATE.FINISH;
							// For example, a Login thread reporting DONE ends with STATE FINISH
							// and LoginStatus SUCCESS.
							Common.m_pSDK.LoginStatus = ENUM_LOGINSTATUS.SUCCESS;
							
						} break;
						
						case FAIL:
						{
										
							ProcessThread.STATE = ENUM_THREADSTATE.FAIL;
							Common.m_pSDK.LoginStatus = ENUM_LOGINSTATUS.FAIL;							
							
						} break;
						
						case TIMEOUT:
						{
							
							ProcessThread.STATE = ENUM_THREADSTATE.TIMEOUT;
							Common.m_pSDK.LoginStatus = ENUM_LOGINSTATUS.TIMEOUT;
						}
						// falls through: a timeout ends up handled as a failure
						
						default: 
						{
							
							// Any state other than DONE and FAIL lands here, so both the thread
							// state and LoginStatus end as FAIL.
							ProcessThread.STATE = ENUM_THREADSTATE.FAIL;
							Common.m_pSDK.LoginStatus = ENUM_LOGINSTATUS.FAIL;
						} break;
					}
				break;					
												
				case QueryServer:
				{																			
					ExecStatus( STATE );

				} break;
				
				case UpdateServer:
				{
					ExecStatus( STATE );
						
				} break;
				
				case UpdatePWD:
				{					
					ExecStatus( STATE );
					
				} break;
				
				case SearchCamera:
				{					
					ExecStatus( STATE );				

				} break;
				
				case AddCamera:
				{
					
					ExecStatus( STATE );
						
				} break;
				
				case DeleteCamera:
				{
					
					ExecStatus( STATE );					

				} break;
				
				case UpdateCamera:
				{
					
					ExecStatus( STATE );					

				} break;
				
				case QueryCamera:
				{
					
					ExecStatus( STATE );					

				} break;
				
				case QueryRecord:

				{
					
					ExecStatus( STATE );					

				} break;
				
				case Relink:
				{
					
					ExecStatus( STATE );					

				} break;
					
				case PushRTMP:
				{
					
					ExecStatus( STATE );					

				} break;
				
				case PushHLS:
				{
					
					ExecStatus( STATE );
					
				} break;

                case YouTube_Send_RTMP:
                {
                    ExecStatus( STATE );

                } break;

                case YouTube_LiveShow_Query:
                {
                    ExecStatus( STATE );

                } break;
 				
 				case YouTube_LiveShow_Prepare:
 				{
 					ExecStatus( STATE );
 				} break;

                case Youtube_LiveShow_Active:
                {
                    ExecStatus( STATE );

                } break;

 				case Youtube_LiveShow_Stop:
 				{
 					ExecStatus( STATE );
 				} break;
 				
 				case Youtube_QueryChannels:
 				{
 					ExecStatus( STATE );
 				} break;
 				
 				case YouTube_DeleteChannel:
 				{
 					ExecStatus( STATE );
 				} break;
 				
 				// Types not listed here keep their state unchanged, and their thread is not
 				// interrupted.
 				default:
 					break;
			}
		}
	};
	
	/**
	 * Interrupts the thread, then maps its reported state: DONE becomes FINISH, FAIL, TIMEOUT and
	 * CANCELED stay as they are, and any other state becomes FAIL.
	 */
	private void ExecStatus( ENUM_THREADSTATE STATE )
	{
		switch( STATE )
		{
			case DONE:
			{						
				ProcessThread.interrupt();
						
				ProcessThread.STATE = ENUM_THREADSTATE.FINISH;
						
			} break;

			case FAIL:
			{
				
				ProcessThread.interrupt();
						
				ProcessThread.STATE = ENUM_THREADSTATE.FAIL;
						
			} break;

			case TIMEOUT:
			{
						
				ProcessThread.interrupt();
						
				ProcessThread.STATE = ENUM_THREADSTATE.TIMEOUT;
						
			} break;
					
			case CANCELED:
			{
				ProcessThread.interrupt();
						
				ProcessThread.STATE = ENUM_THREADSTATE.CANCELED;
			} break;
					
			default:
			{
				ProcessThread.interrupt();
						
				ProcessThread.STATE = ENUM_THREADSTATE.FAIL;
						
			} break;
		}		
	}	
}
