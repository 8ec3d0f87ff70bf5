/*
 * Represents one lineup hit with an id, a name split into name and suffix, a hit type, a selected
 * flag and an optional zip code. toString writes the fields as id;name;hitType;selected;zipCode,
 * and setData splits such a string on ';' and restores them through the setters. No field value
 * may contain ';', or setData reads the later fields from the wrong positions.
 */
package com.welrirel.sc2015.cloud.model;

public class ZipHit {

	private String zipCode;

    protected String hitType = "";
    protected String id = "";
    private String name = "" ;
    private String nameSuffix = "";
    private boolean isSelected = false;

    public ZipHit(){

    }

    public ZipHit(String name, boolean isSelected){
        this.name = name;
        this.isSelected = isSelected;
    }

    public String getHitType() {
        return hitType;
    }

    public void setHitType(String hitType) {
        this.hitType = hitType;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        // Splits display names on ' - ': 'Anytown - Cable' stores name 'Anytown' and suffix
        // 'Cable', and for 'A - B - C' only 'A' and 'B' are kept. A null name throws
        // NullPointerException.
        if(name.contains(" - ")){
            String [] split = name.split(" - ");
            this.name = split[0];
            this.setNameSuffix(split[1]);
        }else
            this.name = name;
    }

    public String getNameSuffix() {
        return nameSuffix;
    }

    public void setNameSuffix(String nameSuffix) {
        this.nameSuffix = nameSuffix;
    }

	public boolean isSelected() {
		return isSelected;
	}
	
	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}

	public void setZipCode(String zipCode) {
		this.zipCode = zipCode;
	}

	public String getZipCode() {
		return zipCode;
	}
	
	// Parses the "id;name;hitType;selected[;zipCode]" form produced by toString()
	public void setData(String data){
		String[] s = data.split(";");
		 // Needs at least four parts; with fewer, id, name, type and flag keep their old values,
		 // and any fourth part other than 'true' (in any case) clears the flag.
		 if(s != null && s.length >= 4){
			 setId(s[0]);
			 setName(s[1]);
			 setHitType(s[2]);
			 if(s[3].equalsIgnoreCase("true")){
				 setSelected(true);
			 }else{
				 setSelected(false);
			 }
		 }
		 // A fifth part, when present, sets the zip code; with exactly four parts, zipCode keeps
		 // its earlier value.
		 if(s.length > 4){
			 setZipCode(s[4]);
		 }
	}
	
	@Override
	public String toString(){
		// nameSuffix is not part of this string, so setData on it restores only what these five
		// fields hold.
		return id+";"+name+";"+hitType+";"+isSelected+";"+zipCode;
	}

}
