/*
 * Holds a list of per-unit test records and one integration-test text, with plain getters and
 * setters that store and return the references as given.
 */
package example.entity;

import java.util.List;

public class TestInfoEntity {
	
	private List<UnitTestInfoEntity> unitTestInfoList;

	private String integrationTestInfo;

	public List<UnitTestInfoEntity> getUnitTestInfoList() {
		return unitTestInfoList;
	}

	public void setUnitTestInfoList(List<UnitTestInfoEntity> unitTestInfoList) {
		this.unitTestInfoList = unitTestInfoList;
	}

	public String getIntegrationTestInfo() {
		return integrationTestInfo;
	}

	public void setIntegrationTestInfo(String integrationTestInfo) {
		this.integrationTestInfo = integrationTestInfo;
	}
}
