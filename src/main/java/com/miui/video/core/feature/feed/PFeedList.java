/*
 * Converts a JSON feed response into a ChannelEntity. convert reads the top-level result, msg,
 * next and title fields, then walks card_list through parserCardList, each card's row_list through
 * parserCardRowList, and each row's item_list through parserTinyCardList. parseStringList,
 * parseFeedback and parseColorItem fill in the nested arrays and objects. A row survives only when
 * the IUIType passed to the constructor maps its row_type to a nonzero layout type. Each parsed
 * tiny card is also registered with the AjaxUtils singleton as a side effect. parserPopupList
 * handles layer entries the same way, but convert never uses it.
 */
package com.miui.video.core.feature.feed;

import com.google.gson.Gson;
import com.miui.video.common.entity.FeedBackEntity;
import com.miui.video.common.entity.FeedRowEntity;
import com.miui.video.common.entity.TinyCardEntity;
import com.miui.video.common.model.MediaData;
import com.miui.video.common.net.BaseCustomConverter;
import com.miui.video.core.entity.ChannelEntity;
import com.miui.video.core.entity.LayerEntity;
import com.miui.video.core.factory.UICoreFactory;
import com.miui.video.core.feature.ajax.AjaxUtils;
import com.miui.video.framework.entity.ColorEntity;
import com.miui.video.framework.impl.IUIType;
import com.miui.video.framework.log.LogUtils;
import com.miui.video.framework.utils.EntityUtils;
import com.miui.video.framework.utils.JsonUtils;
import com.miui.video.framework.utils.OperatorUtils;
import com.miui.video.framework.utils.TxtUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PFeedList extends BaseCustomConverter<ChannelEntity> {

	/**
	 * Per-card listener. It appends every row from the card's row_list to the shared accumulator,
	 * so rows from all cards flatten into one list in card order. A card without row_list, or
	 * whose rows are all dropped, adds nothing. On a JSONException that card's rows are lost, but
	 * the accumulator is still returned so the next cards keep parsing.
	 */
	public JsonUtils.IParseJsonObjectEachListener<List<FeedRowEntity>> parserCardList = new JsonUtils.IParseJsonObjectEachListener<List<FeedRowEntity>>() {
        public List<FeedRowEntity> onParseJson(JSONObject jsonObject, List<FeedRowEntity> entity, int index) {
            if (JsonUtils.isNotNull(jsonObject, "row_list")) {
				List<FeedRowEntity> list = new ArrayList<FeedRowEntity>();
				try {
					list = JsonUtils.parseJsonObjectEach(jsonObject, "row_list", list, parserCardRowList);
					if (EntityUtils.isNotEmpty(list)) {
						entity.addAll(list);
					} else {
						LogUtils.d(this, "PFeedList",
								"FeedRowEntity= null");
					}
				} catch (JSONException e) {
					LogUtils.catchException(this, e);
				}
			}
            return entity;
        }
    };

    /**
     * Per-row listener that builds one FeedRowEntity. The row is added only when mUIType is set
     * and maps row_type to a nonzero type. An unknown row_type that yields 0 drops the whole row,
     * and its item_list is never parsed.
     */
    private JsonUtils.IParseJsonObjectEachListener<List<FeedRowEntity>> parserCardRowList = new JsonUtils.IParseJsonObjectEachListener<List<FeedRowEntity>>() {
        public List<FeedRowEntity> onParseJson(JSONObject jsonObject, List<FeedRowEntity> entity, int index) {
			final FeedRowEntity tmp = new FeedRowEntity();
			tmp.setLayoutName(JsonUtils.getString(jsonObject, "row_type"));
			// mUIType is read when the listener runs, not when this field is initialized. Field
			// initializers run before the constructor body, but convert calls the listener only
			// after the constructor has assigned mUIType.
			if (mUIType != null) {
				int type = mUIType.getUILayoutType(tmp.getLayoutName());
				if (type != 0) {
					tmp.setLayoutType(type);
					tmp.setShowCount(JsonUtils.getInt(jsonObject, "show_count"));
					if (JsonUtils.isNotNull(jsonObject, "id")) {
						tmp.setId(JsonUtils.getString(jsonObject, "id"));
					}
					if (JsonUtils.isNotNull(jsonObject, "title")) {
						tmp.setBaseLabel(JsonUtils.getString(jsonObject, "title"));
					}
					if (JsonUtils.isNotNull(jsonObject, "row_bg")) {
						tmp.setRowBg(JsonUtils.getString(jsonObject, "row_bg"));
					}
					if (JsonUtils.isNotNull(jsonObject, "index")) {
						tmp.setIndex(JsonUtils.getInt(jsonObject, "index"));
					}
					if (JsonUtils.isNotNull(jsonObject, "ischecked")) {
						// Only the integer 1 counts as checked, so values such as 0 or 2 both give
						// false.
						tmp.setChecked(JsonUtils.getInt(jsonObject, "ischecked") == 1 );
					}
					// The color config is attached whenever config is present, even if col_st and
					// col_en are both absent, in which case its colors stay unset. A JSONException
					// leaves the row without a color config, but the row is still added.
					if (JsonUtils.isNotNull(jsonObject, "config")) {
						try {
							JSONObject configString= JsonUtils.getJsonObject(jsonObject,"config");
							FeedRowEntity.ColorConfig config = new FeedRowEntity.ColorConfig();
							if (JsonUtils.isNotNull(configString,"col_st")) {
								config.setGradualColorStart(JsonUtils.getString(configString, "col_st"));
							}
							if (JsonUtils.isNotNull(configString,"col_en")) {
								config.setGradualColorEnd(JsonUtils.getString(configString, "col_en"));
							}
							tmp.setColorConfig(config);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					// If fetching the array throws, list still refers to the list created just
					// above, so the row gets that list rather than no image list.
					if (JsonUtils.isNotNull(jsonObject, "image_list")) {
						List<String> list = new ArrayList<String>();
						try {
							list = JsonUtils.parseJsonArrayEach(jsonObject.getJSONArray("image_list"), list, parseStringList);
						} catch (JSONException e) {
							LogUtils.catchException(this, e);
						}
						if (list != null) {
							tmp.setImageList(list);
						}
					}
					if (JsonUtils.isNotNull(jsonObject, "item_list")) {
						List<TinyCardEntity> list = new ArrayList<TinyCardEntity>();
						try {
							list = JsonUtils.parseJsonObjectEach(jsonObject, "item_list", list, parserTinyCardList);
							// A circle slider relabels every item as LAYOUT_CIRCLE_ITEM and marks
							// the first with show type 2 and the last with 3. For three items,
							// indexes 0, 1 and 2 get 2, unchanged and 3. With a single item, c - 1
							// is 0, so the i == 0 branch wins and that item gets only 2.
							if (UICoreFactory.LAYOUT_EVEN_CIRCLE_SLIDER == tmp.getLayoutType()) {
								int c = list.size();
								for (int i = 0; i < c; i++) {
									list.get(i)
											.setLayoutType(
													UICoreFactory.LAYOUT_CIRCLE_ITEM);
									if (i == 0) {
										list.get(i).setShowType(
												2);
									} else if (i == c - 1) {
										list.get(i).setShowType(
												3);
									}
								}
							} else if (UICoreFactory.LAYOUT_TAG_LIST == tmp.getLayoutType() || UICoreFactory.LAYOUT_TOPIC_TAG == tmp.getLayoutType() ) {
								// Tag-list and topic-tag rows force every item to the view type
								// stored at index 2 of UICoreFactory.UI_VIEW_TYPE, overriding any
								// item layout.
								int c = list.size();
								for (int i = 0; i < c; i++) {
									list.get(i).setLayoutType(UICoreFactory.UI_VIEW_TYPE[2]);
								}
							}
							// Items are attached when there are any. Text-title, more-link and
							// interval-space rows accept the list even when empty, since they may
							// carry no items. For other layouts an empty item_list is only logged,
							// yet the row is still added below.
							if (EntityUtils.isNotEmpty(list) || UICoreFactory.LAYOUT_TEXT_TITLE == tmp.getLayoutType() || UICoreFactory.LAYOUT_TEXT_MORE_LINK == tmp.getLayoutType() || UICoreFactory.LAYOUT_INTERVAL_SPACE == tmp.getLayoutType()) {
								tmp.addAll(list);
							} else {
								LogUtils.d(this, "PFeedList",
										"getLayoutType= " + tmp.getLayoutType()
												+ "  CARD_ITEM_LIST= null");
							}
						} catch (JSONException e) {
							LogUtils.catchException(this, e);
						}

					}

					// This is reached for every row with a nonzero layout type, whatever happened
					// to its optional fields or items.
					entity.add(tmp);
				}
			}
            return entity;
        }
    };

    /**
     * Shared string-array listener for image and target-addition arrays. It keeps only elements
     * that are Java Strings, so ["a", 5, "b"] yields ["a", "b"].
     */
    public JsonUtils.IParseJsonArrayEachListener<List<String>> parseStringList = new JsonUtils.IParseJsonArrayEachListener<List<String>>() {
        @Override
        public List<String> onParseJson(Object object, List<String> entity, int index) {
            if (object instanceof String) {
                entity.add((String) object);
            }
            return entity;
        }
    };

    /**
     * Per-item listener that builds a TinyCardEntity from one item_list object, copying most
     * scalar keys straight through the JsonUtils getters.
     */
    public JsonUtils.IParseJsonObjectEachListener<List<TinyCardEntity>> parserTinyCardList = new JsonUtils.IParseJsonObjectEachListener<List<TinyCardEntity>>() {
        public List<TinyCardEntity> onParseJson(JSONObject jsonObject, List<TinyCardEntity> entity, int index) {
            TinyCardEntity tc = new TinyCardEntity();
            tc.setId(JsonUtils.getString(jsonObject, "id"));
            tc.setType(JsonUtils.getString(jsonObject, "type"));
            tc.setbgColour(JsonUtils.getString(jsonObject, "color_bg"));
            tc.setTitle(JsonUtils.getString(jsonObject, "title"));
            tc.setTitleColor(JsonUtils.getString(jsonObject, "color_title"));
            tc.setSubTitle(JsonUtils.getString(jsonObject, "sub_title"));
            tc.setSubTitle1(JsonUtils.getString(jsonObject, "sub_title_1"));
            // The flag passed to OperatorUtils.addOrValue depends on sub_title: 1 when it is empty
            // and 0 when it has text. The setSubTitle call above must therefore come before this
            // check.
            if (TxtUtils.isEmpty(tc.getSubTitle())) {
            	OperatorUtils.addOrValue(tc, 1);
            } else {
            	OperatorUtils.addOrValue(tc, 0);
            }
            
            tc.setTopic(JsonUtils.getString(jsonObject, "topic"));
            tc.setDesc(JsonUtils.getString(jsonObject, "desc"));
            tc.setImageUrl(JsonUtils.getString(jsonObject, "image_url"));
            tc.setDurationText(JsonUtils.getString(jsonObject, "duration_text"));
            //判断是否是gif图片
            if (!TxtUtils.isEmpty(tc.getImageUrl()) && tc.getImageUrl().toLowerCase(java.util.Locale.ROOT).endsWith(".gif")){
                tc.setGif(true);
            }
            tc.setChecked(JsonUtils.getBoolean(jsonObject, "checked"));
            tc.setFollow(JsonUtils.getBoolean(jsonObject, "follow"));
            tc.setImageUrl1(JsonUtils.getString(jsonObject, "image_url_1"));
            tc.setHintType(JsonUtils.getInt(jsonObject, "hint_type"));
            tc.setHintTop(JsonUtils.getString(jsonObject, "hint_top"));
            tc.setHintBottom(JsonUtils.getString(jsonObject, "hint_bottom"));
            tc.setCornerTop(JsonUtils.getString(jsonObject, "corner_top"));
            tc.setCornerBottom(JsonUtils.getString(jsonObject, "corner_bottom"));
            tc.setVideoUrl(JsonUtils.getString(jsonObject, "video_url"));
            tc.setTarget(JsonUtils.getString(jsonObject, "target"));
            tc.setTarget1(JsonUtils.getString(jsonObject, "target_1"));
            tc.setTargetComment(JsonUtils.getString(jsonObject, "target_comment"));
            tc.setAjaxKey(JsonUtils.getString(jsonObject, "ajax_key"));
            tc.setStartTime(JsonUtils.getLong(jsonObject, "start_time"));
            tc.setEndTime(JsonUtils.getLong(jsonObject, "end_time"));
            tc.setType(JsonUtils.getString(jsonObject, "type"));
            tc.setExtraData(JsonUtils.getString(jsonObject, "unit_ext_data"));
            tc.setCommentCount(JsonUtils.getString(jsonObject,"comment_count"));
            tc.setLikeCount(JsonUtils.getString(jsonObject,"like_count"));
            
            tc.setIndex(JsonUtils.getInt(jsonObject, "index"));
            
            tc.setVideoWidth(JsonUtils.getInt(jsonObject, "wide"));
            tc.setVideoHeight(JsonUtils.getInt(jsonObject, "height"));
            tc.setVideoOrientation(JsonUtils.getInt(jsonObject, "video_orientation"));
            tc.setUserId(JsonUtils.getString(jsonObject, "user_id"));
            tc.setGroupId(JsonUtils.getString(jsonObject, "group_id"));
            tc.setShareCount(JsonUtils.getString(jsonObject, "share_count"));
            tc.setShareUrl(JsonUtils.getString(jsonObject, "share_url"));
            tc.setGroupSource(JsonUtils.getString(jsonObject, "group_source"));
            tc.setCellStyle(JsonUtils.getString(jsonObject, "cell_style"));
            tc.setEngineStr(JsonUtils.getString(jsonObject, "engin"));
            tc.setAuthorId(JsonUtils.getString(jsonObject, "author_id"));
            tc.setAuthorType(JsonUtils.getInt(jsonObject, "author_type"));
            tc.setElapsedTime(JsonUtils.getString(jsonObject, "elapsed_time"));
            
            // Each string-array key below is parsed the same way. A missing key leaves the card's
            // field untouched, and a fetch failure still assigns the initial list.
            if (JsonUtils.isNotNull(jsonObject, "target_addition")) {
                List<String> list = new ArrayList<String>();
                try {
                    list = JsonUtils.parseJsonArrayEach(jsonObject.getJSONArray("target_addition"), list, parseStringList);
                } catch (JSONException e) {
                    LogUtils.catchException(this, e);
                }
                if (list != null) {
                    tc.setTargetAddition(list);
                }
            }
            
            if (JsonUtils.isNotNull(jsonObject, "target_addition_1")) {
                List<String> list = new ArrayList<String>();
                try {
                    list = JsonUtils.parseJsonArrayEach(jsonObject.getJSONArray("target_addition_1"), list, parseStringList);
                } catch (JSONException e) {
                    LogUtils.catchException(this, e);
                }
                if (list != null) {
                    tc.setTargetAddition1(list);
                }
            }
            if (JsonUtils.isNotNull(jsonObject, "image_list")) {
				List<String> list = new ArrayList<String>();
				try {
					list = JsonUtils.parseJsonArrayEach(jsonObject.getJSONArray("image_list"), list, parseStringList);
				} catch (JSONException e) {
					LogUtils.catchException(this, e);
				}
				if (list != null) {
					tc.setImageList(list);
				}
			}
            // When parsing yields an entity, its feedback string is the whole item object's JSON,
            // not just the feedback value. A JSONException leaves the fresh entity in place, so it
            // still takes this branch without category or tag. Only a null result falls back to
            // the raw feedback value read with optString.
            if (JsonUtils.isNotNull(jsonObject, "feedback")) {
                FeedBackEntity feedBackEntity = new FeedBackEntity();
                try {
                    feedBackEntity = JsonUtils.parseJsonObject(jsonObject,"feedback",feedBackEntity,parseFeedback);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (feedBackEntity != null) {
                    feedBackEntity.setFeedbackString(jsonObject.toString());//解析FeedBack字符串
                    tc.setFeedBack(feedBackEntity);
                } else {
                	FeedBackEntity mFeedBackEntity = new FeedBackEntity();
                	mFeedBackEntity.setFeedbackString(jsonObject.optString("feedback"));
                    tc.setFeedBack(mFeedBackEntity);
                }
            }
            
           // Unlike the other nested fields, meta is mapped by Gson's reflection onto
           // MediaData.Media rather than field by field. Only JSONException is caught here.
           try {
        	   if(jsonObject.has("meta")){
        		   JSONObject metaJson = JsonUtils.getJsonObject(jsonObject, "meta");
        		   Gson gson = new Gson();
        		   MediaData.Media media = gson.fromJson(metaJson.toString(), MediaData.Media.class);
        		   tc.setMedia(media);
        	   }
		   } catch (JSONException e) {
			   e.printStackTrace();
		   }
            
            
            entity.add(tc);
            // Registration happens while parsing, so besides its return value convert has an
            // effect on the global AjaxUtils singleton for each card it reads.
            AjaxUtils.getInstance().addAjaxEntity(tc);

            return entity;
        }
    };

    /**
     * Listener for layer entries. Besides its scalar keys, it reads only the image_list and
     * target_addition arrays, using the same string filtering as the cards.
     */
    private JsonUtils.IParseJsonObjectEachListener<List<LayerEntity>> parserPopupList = new JsonUtils.IParseJsonObjectEachListener<List<LayerEntity>>() {
        public List<LayerEntity> onParseJson(JSONObject jsonObject, List<LayerEntity> entity, int index) {
            LayerEntity tmp = new LayerEntity();
            tmp.setType(JsonUtils.getString(jsonObject, "type"));
            tmp.setTitle(JsonUtils.getString(jsonObject, "title"));
            tmp.setImageUrl(JsonUtils.getString(jsonObject, "image_url"));
            tmp.setDelay(JsonUtils.getInt(jsonObject, "delay"));
            tmp.setDuration(JsonUtils.getInt(jsonObject, "duration"));
            tmp.setTarget(JsonUtils.getString(jsonObject, "target"));
            if (JsonUtils.isNotNull(jsonObject, "image_list")) {
                List<String> list = new ArrayList<String>();
                try {
                    list = JsonUtils.parseJsonArrayEach(jsonObject.getJSONArray("image_list"), list, parseStringList);
                } catch (JSONException e) {
                    LogUtils.catchException(this, e);
                }
                if (list != null) {
                    tmp.setImageList(list);
                }
            }
            if (JsonUtils.isNotNull(jsonObject, "target_addition")) {
                List<String> list = new ArrayList<String>();
                try {
                    list = JsonUtils.parseJsonArrayEach(jsonObject.getJSONArray("target_addition"), list, parseStringList);
                } catch (JSONException e) {
                    LogUtils.catchException(this, e);
                }
                if (list != null) {
                    tmp.setTargetAddition(list);
                }
            }
            entity.add(tmp);
            return entity;
        }
    };

    /**
     * Supplied by the constructor. If it is null, every row is skipped in parserCardRowList and
     * the result has no rows.
     */
    private IUIType mUIType;

    public PFeedList(IUIType uiType) {
        mUIType = uiType;
    }

    /**
     * Returns null when the string is not valid JSON or has no non-null result. Otherwise it
     * returns a ChannelEntity even if card_list is missing or fails, so {"result":1} gives an
     * entity with result 1 and no list set.
     */
    @Override
    public ChannelEntity convert(String string) {
    	try {
			JSONObject jsonObject = new JSONObject(string);
			if (jsonObject == null) {
				return null;
			}
			if (JsonUtils.isNotNull(jsonObject, "result")) {
				ChannelEntity entity = new ChannelEntity();
				entity.setResult(JsonUtils.getInt(jsonObject, "result"));
				entity.setMsg(JsonUtils.getString(jsonObject, "msg"));
				entity.setNext(JsonUtils.getString(jsonObject, "next"));
				entity.setTitle(JsonUtils.getString(jsonObject, "title"));
				if (JsonUtils.isNotNull(jsonObject, "card_list")) {
					List<FeedRowEntity> list = new ArrayList<FeedRowEntity>();
					try {
						list = JsonUtils.parseJsonObjectEach(jsonObject,
								"card_list", list, parserCardList);
					} catch (JSONException e) {
						LogUtils.catchException(this, e);
					}
					// An empty or failed card list is not assigned, so the entity's list keeps
					// whatever default ChannelEntity gives it.
					if (EntityUtils.isNotEmpty(list)) {
						entity.setList(list);
					} else {
						LogUtils.d(this, "PFeedList", "CARD_LIST = null");
					}
				}
				// A JSONException leaves the fresh ColorEntity in tmp, so the entity still
				// receives a color item with its fields unset.
				if (JsonUtils.isNotNull(jsonObject,"color_item")) {
					ColorEntity tmp = new ColorEntity();
					try {
						tmp = JsonUtils.parseJsonObject(jsonObject,"color_item",tmp,parseColorItem);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					if(tmp != null){
						entity.setFeedColorItem(tmp);
					}
				}
				return entity;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
        return null;
    }

    /**
     * Only category and tag are read from the feedback object. The full JSON string is attached
     * afterwards by the caller in parserTinyCardList.
     */
    private JsonUtils.IParseJsonObjectListener<FeedBackEntity> parseFeedback = new JsonUtils.IParseJsonObjectListener<FeedBackEntity>() {
        @Override
        public FeedBackEntity onParseJson(JSONObject jsonObject, FeedBackEntity entity) {
            entity.setCategory(JsonUtils.getString(jsonObject,"category"));
            entity.setTag(JsonUtils.getString(jsonObject,"tag"));
            return entity;
        }
    };
    
    /**
     * Copies six string keys from color_item into a ColorEntity. Missing keys are left to what
     * JsonUtils.getString returns.
     */
    public JsonUtils.IParseJsonObjectListener<ColorEntity> parseColorItem = new JsonUtils.IParseJsonObjectListener<ColorEntity>() {
    	@Override
    	public ColorEntity onParseJson(JSONObject jsonObject, ColorEntity entity) {
			entity.setIconUrl(JsonUtils.getString(jsonObject,"icon_url"));
			entity.setIconUrlP(JsonUtils.getString(jsonObject,"icon_url_p"));
			entity.setTitleColor(JsonUtils.getString(jsonObject,"title_color"));
			entity.setTitleColorP(JsonUtils.getString(jsonObject,"title_color_p"));
			entity.setBgColor(JsonUtils.getString(jsonObject,"bg_color"));
			entity.setBgUrl(JsonUtils.getString(jsonObject,"bg_url"));
			return entity;
    	}
    };
}
