/*
 * Holds an enabled flag and a count for each tool entry, one pair per entry: one for the violation
 * query, one for OBD, six each for the HSJ and ZK groups and four for the driving recorder group.
 * Every flag starts true and every count starts at 0, so a fresh instance has all entries on with
 * nothing counted. The object only stores values: setters copy their argument without checks,
 * getters return it unchanged, and toString writes all thirty-six fields on one line.
 */
package com.telvivik.llc.tools.bean;

/**
 * No constructor is declared, so the implicit no-argument one leaves the field defaults below in
 * place until a setter changes them.
 */
public class ToolsSetBean
{
	// 违章查询
	private boolean isIllegal = true;
	/**
	 * Like every count here this is a plain int, so whatever a caller passes, negative values
	 * included, is kept as is.
	 */
	private int illegalCount;

	// OBD
	private boolean isObd = true;
	/**
	 * Only setObdCount changes this value, and it does so independently of the isObd flag.
	 */
	private int obdCount;

	// HSJ
	private boolean isHsjShot = true;
	private boolean isHsjCrash = true;
	private boolean isHsjNote = true;
	private boolean isHsjCloud = true;
	private boolean isHsjFriend = true;
	private boolean isHsjAntiTheft = true;

	/**
	 * The six HSJ counts match the six HSJ flags above one for one, in the same order: shot,
	 * crash, note, cloud, friend, anti-theft.
	 */
	private int hsjShotCount;
	private int hsjCrashCount;
	private int hsjNoteCount;
	private int hsjCloudCount;
	private int hsjFriendCount;
	private int hsjAntiTheftCount;

	// ZK
	private boolean isZkShot = true;
	private boolean isZkCrash = true;
	private boolean isZkNote = true;
	private boolean isZkCloud = true;
	private boolean isZkFriend = true;
	private boolean isZkAntiTheft = true;

	/**
	 * The ZK counts cover the same six entries as the HSJ group but are separate fields, so
	 * setting one group never changes the other.
	 */
	private int zkShotCount;
	private int zkCrashCount;
	private int zkNoteCount;
	private int zkCloudCount;
	private int zkFriendCount;
	private int zkAntiTheftCount;

	// 行车记录仪
	private boolean isDvrShot = true;
	private boolean isDvrCrash = true;
	private boolean isDvrNote = true;
	private boolean isDvrAntiTheft = true;

	/**
	 * The recorder group has no cloud or friend entry, so it has four counts against six in the
	 * HSJ and ZK groups.
	 */
	private int dvrShotCount;
	private int dvrCrashCount;
	private int dvrNoteCount;
	private int dvrAntiTheftCount;

	/**
	 * Getters follow one pattern, is plus the name for a flag and get plus the name and Count for
	 * its count, and each returns the field with no computation.
	 */
	public boolean isZkAntiTheft()
	{
		return isZkAntiTheft;
	}

	public int getZkAntiTheftCount()
	{
		return zkAntiTheftCount;
	}

	public boolean isDvrShot()
	{
		return isDvrShot;
	}

	public int getDvrShotCount()
	{
		return dvrShotCount;
	}

	public boolean isDvrCrash()
	{
		return isDvrCrash;
	}

	public int getDvrCrashCount()
	{
		return dvrCrashCount;
	}

	public boolean isDvrNote()
	{
		return isDvrNote;
	}

	public int getDvrNoteCount()
	{
		return dvrNoteCount;
	}

	public boolean isDvrAntiTheft()
	{
		return isDvrAntiTheft;
	}

	public int getDvrAntiTheftCount()
	{
		return dvrAntiTheftCount;
	}

	public boolean isIllegal()
	{
		return isIllegal;
	}

	public int getIllegalCount()
	{
		return illegalCount;
	}

	public boolean isObd()
	{
		return isObd;
	}

	public int getObdCount()
	{
		return obdCount;
	}

	public boolean isHsjShot()
	{
		return isHsjShot;
	}

	public int getHsjShotCount()
	{
		return hsjShotCount;
	}

	public boolean isHsjCrash()
	{
		return isHsjCrash;
	}

	public int getHsjCrashCount()
	{
		return hsjCrashCount;
	}

	public boolean isHsjNote()
	{
		return isHsjNote;
	}

	public int getHsjNoteCount()
	{
		return hsjNoteCount;
	}

	public boolean isHsjCloud()
	{
		return isHsjCloud;
	}

	public int getHsjCloudCount()
	{
		return hsjCloudCount;
	}

	public boolean isHsjFriend()
	{
		return isHsjFriend;
	}

	public int getHsjFriendCount()
	{
		return hsjFriendCount;
	}

	public boolean isHsjAntiTheft()
	{
		return isHsjAntiTheft;
	}

	public int getHsjAntiTheftCount()
	{
		return hsjAntiTheftCount;
	}

	public boolean isZkShot()
	{
		return isZkShot;
	}

	public int getZkShotCount()
	{
		return zkShotCount;
	}

	public boolean isZkCrash()
	{
		return isZkCrash;
	}

	public int getZkCrashCount()
	{
		return zkCrashCount;
	}

	public boolean isZkNote()
	{
		return isZkNote;
	}

	public int getZkNoteCount()
	{
		return zkNoteCount;
	}

	public boolean isZkCloud()
	{
		return isZkCloud;
	}

	public int getZkCloudCount()
	{
		return zkCloudCount;
	}

	public boolean isZkFriend()
	{
		return isZkFriend;
	}

	public int getZkFriendCount()
	{
		return zkFriendCount;
	}

	/**
	 * Flag setters spell the group prefix in capitals (setDVRShot, setHSJCloud, setZKNote,
	 * setOBD), while the matching getters use mixed case (isDvrShot). Code that looks up accessors
	 * by name must therefore use both spellings; count setters keep mixed case (setDvrShotCount).
	 */
	public void setDVRAntiTheft(boolean isDvrAntiTheft)
	{
		this.isDvrAntiTheft = isDvrAntiTheft;
	}

	public void setDVRCrash(boolean isDvrCrash)
	{
		this.isDvrCrash = isDvrCrash;
	}

	public void setDVRNote(boolean isDvrNote)
	{
		this.isDvrNote = isDvrNote;
	}

	public void setDVRShot(boolean isDvrShot)
	{
		this.isDvrShot = isDvrShot;
	}

	/**
	 * Count setters store the argument directly, and nothing resets a count when its flag is set
	 * false, so a disabled entry can still carry a nonzero count.
	 */
	public void setDvrAntiTheftCount(int dvrAntiTheftCount)
	{
		this.dvrAntiTheftCount = dvrAntiTheftCount;
	}

	public void setDvrCrashCount(int dvrCrashCount)
	{
		this.dvrCrashCount = dvrCrashCount;
	}

	public void setDvrNoteCount(int dvrNoteCount)
	{
		this.dvrNoteCount = dvrNoteCount;
	}

	public void setDvrShotCount(int dvrShotCount)
	{
		this.dvrShotCount = dvrShotCount;
	}

	public void setHSJAntiTheft(boolean isHsjAntiTheft)
	{
		this.isHsjAntiTheft = isHsjAntiTheft;
	}

	public void setHSJCloud(boolean isHsjCloud)
	{
		this.isHsjCloud = isHsjCloud;
	}

	public void setHSJCrash(boolean isHsjCrash)
	{
		this.isHsjCrash = isHsjCrash;
	}

	public void setHSJFriend(boolean isHsjFriend)
	{
		this.isHsjFriend = isHsjFriend;
	}

	public void setHSJNote(boolean isHsjNote)
	{
		this.isHsjNote = isHsjNote;
	}

	public void setHSJShot(boolean isHsjShot)
	{
		this.isHsjShot = isHsjShot;
	}

	public void setHsjAntiTheftCount(int hsjAntiTheftCount)
	{
		this.hsjAntiTheftCount = hsjAntiTheftCount;
	}

	public void setHsjCloudCount(int hsjCloudCount)
	{
		this.hsjCloudCount = hsjCloudCount;
	}

	public void setHsjCrashCount(int hsjCrashCount)
	{
		this.hsjCrashCount = hsjCrashCount;
	}

	public void setHsjFriendCount(int hsjFriendCount)
	{
		this.hsjFriendCount = hsjFriendCount;
	}

	public void setHsjNoteCount(int hsjNoteCount)
	{
		this.hsjNoteCount = hsjNoteCount;
	}

	public void setHsjShotCount(int hsjShotCount)
	{
		this.hsjShotCount = hsjShotCount;
	}

	/**
	 * The violation query is the only entry whose flag setter and count setter spell the name the
	 * same way (setIllegal, setIllegalCount).
	 */
	public void setIllegal(boolean isIllegal)
	{
		this.isIllegal = isIllegal;
	}

	public void setIllegalCount(int illegalCount)
	{
		this.illegalCount = illegalCount;
	}

	/**
	 * The parameter is named isOBD, but the method writes the isObd field that isObd() reads.
	 */
	public void setOBD(boolean isOBD)
	{
		this.isObd = isOBD;
	}

	public void setObdCount(int obdCount)
	{
		this.obdCount = obdCount;
	}

	public void setZKAntiTheft(boolean isZkAntiTheft)
	{
		this.isZkAntiTheft = isZkAntiTheft;
	}

	public void setZKCloud(boolean isZkCloud)
	{
		this.isZkCloud = isZkCloud;
	}

	public void setZKCrash(boolean isZkCrash)
	{
		this.isZkCrash = isZkCrash;
	}

	public void setZKFriend(boolean isZkFriend)
	{
		this.isZkFriend = isZkFriend;
	}

	public void setZKNote(boolean isZkNote)
	{
		this.isZkNote = isZkNote;
	}

	public void setZKShot(boolean isZkShot)
	{
		this.isZkShot = isZkShot;
	}

	public void setZkAntiTheftCount(int zkAntiTheftCount)
	{
		this.zkAntiTheftCount = zkAntiTheftCount;
	}

	public void setZkCloudCount(int zkCloudCount)
	{
		this.zkCloudCount = zkCloudCount;
	}

	public void setZkCrashCount(int zkCrashCount)
	{
		this.zkCrashCount = zkCrashCount;
	}

	public void setZkFriendCount(int zkFriendCount)
	{
		this.zkFriendCount = zkFriendCount;
	}

	public void setZkNoteCount(int zkNoteCount)
	{
		this.zkNoteCount = zkNoteCount;
	}

	public void setZkShotCount(int zkShotCount)
	{
		this.zkShotCount = zkShotCount;
	}

	/**
	 * Output pairs each flag with its count, group by group: violation query, OBD, HSJ, ZK, then
	 * recorder. Labels use the capitalised group names (isOBD, isHSJShot, isDVRNote) rather than
	 * the field or getter names.
	 */
	@Override
	public String toString()
	{
		// Built by plain concatenation, so flags print as true or false and counts as decimal
		// integers. A fresh instance begins with ToolsSetBean [isIllegal=true, illegalCount=0,
		// isOBD=true, obdCount=0 and ends with isDVRAntiTheft=true, dvrAntiTheftCount=0].
		return "ToolsSetBean [isIllegal=" + isIllegal + ", illegalCount="
				+ illegalCount + ", isOBD=" + isObd + ", obdCount=" + obdCount
				+ ", isHSJShot=" + isHsjShot + ", hsjShotCount=" + hsjShotCount
				+ ", isHSJCrash=" + isHsjCrash + ", hsjCrashCount="
				+ hsjCrashCount + ", isHSJNote=" + isHsjNote
				+ ", hsjNoteCount=" + hsjNoteCount + ", isHSJCloud="
				+ isHsjCloud + ", hsjCloudCount=" + hsjCloudCount
				+ ", isHSJFriend=" + isHsjFriend + ", hsjFriendCount="
				+ hsjFriendCount + ", isHSJAntiTheft=" + isHsjAntiTheft
				+ ", hsjAntiTheftCount=" + hsjAntiTheftCount + ", isZKShot="
				+ isZkShot + ", zkShotCount=" + zkShotCount + ", isZKCrash="
				+ isZkCrash + ", zkCrashCount=" + zkCrashCount + ", isZKNote="
				+ isZkNote + ", zkNoteCount=" + zkNoteCount + ", isZKCloud="
				+ isZkCloud + ", zkCloudCount=" + zkCloudCount + ", isZKFriend="
				+ isZkFriend + ", zkFriendCount=" + zkFriendCount
				+ ", isZKAntiTheft=" + isZkAntiTheft + ", zkAntiTheftCount="
				+ zkAntiTheftCount + ", isDVRShot=" + isDvrShot
				+ ", dvrShotCount=" + dvrShotCount + ", isDVRCrash="
				+ isDvrCrash + ", dvrCrashCount=" + dvrCrashCount
				+ ", isDVRNote=" + isDvrNote + ", dvrNoteCount=" + dvrNoteCount
				+ ", isDVRAntiTheft=" + isDvrAntiTheft + ", dvrAntiTheftCount="
				+ dvrAntiTheftCount + "]";
	}

}
