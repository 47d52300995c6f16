/*
 * One shape serves several answers: each request fills only its own fields, and the rest stay null
 * after Jackson binds the JSON, so a reader must know which request produced the object.
 */
package com.velnoza.zyk.entity;

import java.util.List;

/**
 * Answer of the index, lecturer, school-list and category requests.
 */
public class BasicEntity {

	/**
	 * Images for the slider, each one a HotImgList.
	 */
	private List<HotImgList> hotImgList;
	private List<RecommendList> recommendList;
	/**
	 * A list of lecturers under authorLists, while author holds a single one; both use AuthorList.
	 */
	private List<AuthorList> authorLists;
	private AuthorList author;
	private List<SchoolList> schoolList;
	private List<CataList> cataList;

	public List<HotImgList> getHotImgList() {
		return hotImgList;
	}

	public void setHotImgList(List<HotImgList> hotImgList) {
		this.hotImgList = hotImgList;
	}

	public List<RecommendList> getRecommendList() {
		return recommendList;
	}

	public void setRecommendList(List<RecommendList> recommendList) {
		this.recommendList = recommendList;
	}

	public List<AuthorList> getAuthorLists() {
		return authorLists;
	}

	public void setAuthorLists(List<AuthorList> authorLists) {
		this.authorLists = authorLists;
	}

	public AuthorList getAuthor() {
		return author;
	}

	public void setAuthor(AuthorList author) {
		this.author = author;
	}

	public List<SchoolList> getSchoolList() {
		return schoolList;
	}

	public void setSchoolList(List<SchoolList> schoolList) {
		this.schoolList = schoolList;
	}

	public List<CataList> getCataList() {
		return cataList;
	}

	public void setCataList(List<CataList> cataList) {
		this.cataList = cataList;
	}
}
