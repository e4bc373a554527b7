/*
 * Pairs a unit-test message with an int type code, exposed through plain getters and setters.
 */
package example.entity;

public class UnitTestInfoEntity {
	private String unitTestInfo;
	//成功或失败信息来源:成功 0/失败1
	private int type;

	public String getUnitTestInfo() {
		return unitTestInfo;
	}
	public void setUnitTestInfo(String unitTestInfo) {
		this.unitTestInfo = unitTestInfo;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	
}
