/*
 * Holds one component's name with its licensed and selected flags. equals compares all three
 * fields while hashCode uses only the name, so equal objects always share a hash.
 */
package com.torrovo.install;

// Each NXJ component we want to install has a selection in the NXJComponentsPanel
final class NXJComponent {
	String componentName;
	boolean isLicensed;
	boolean isSelected;
	
	/**
	 * Throws so every instance is created through a public constructor that sets a name.
	 */
	private NXJComponent() {
		throw new IllegalStateException();
	}
	
	public NXJComponent(String componentName) {
		this(componentName, false, false);
	}
	
	public NXJComponent(String name, boolean isLicensed, boolean isSelected) {
		this.componentName = name;
		this.isLicensed = isLicensed;
		this.isSelected = isSelected;
	}
	
	public boolean equals(Object o) {
		if (o == this) return true;
		if (o == null || !(o instanceof NXJComponent)) return false;
		NXJComponent that = (NXJComponent) o;
		return that.componentName.equals(this.componentName) && 
			that.isLicensed == this.isLicensed &&
			that.isSelected == this.isSelected;
	}

	public int hashCode() {
		return componentName.hashCode();
	}
}
