/*
 * Holds a device id and a state string, defaulting to 0 and empty, with plain accessors.
 */
package fentania.android.buletooth;

public class DeviceState {
	private Long id = 0L;
 	private String state = "";

	public void Setid(Long id){
		this.id = id;
	}
	public Long Getid(){
		return this.id;
	}
 	
	
	public void SetState(String state){
		this.state = state;
	}
	public String GetState(){
		return this.state;
	}
}
