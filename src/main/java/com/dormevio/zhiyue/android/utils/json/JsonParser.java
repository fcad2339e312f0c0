/*
 * Turns JSON text into typed lists, maps, sets and single objects through Jackson, and into
 * org.json objects for untyped access. Each static method takes an ObjectMapper explicitly. The Ex
 * variants supply the shared mapper from JsonObjectMapper, and the instance methods supply the
 * objectMapper field, which holds that same mapper, so all three routes parse alike. The typed
 * methods report failure, including null or empty input, as DataParserException, while
 * toJsonObject and toJsonArray return null instead.
 */
package com.dormevio.zhiyue.android.utils.json;

import com.dormevio.zhiyue.android.api.io.exception.DataParserException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.type.CollectionType;
import com.fasterxml.jackson.databind.type.MapType;
import com.fasterxml.jackson.databind.type.TypeFactory;
import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonParser {
	
	public static final String EMPTY_CONTENT_MSG="";
	
	/**
	 * Taken from JsonObjectMapper, so instance calls behave like the static Ex calls.
	 */
	final ObjectMapper objectMapper=JsonObjectMapper.getObjectMapper();
	
	public static <T> List<T> getArrayEx(String content,Class<T> classType) throws DataParserException{
		
		return getArray(JsonObjectMapper.getObjectMapper(),content, classType);
		
	}
	
	public static <T> List<T> getArray(ObjectMapper objectMapper,String content,Class<T> classType)
			throws DataParserException {

		try {
			// Null or empty content skips the parse and falls through to the throw after the try.
			if (content != null && content.length() > 0) {

				TypeFactory tf = TypeFactory.defaultInstance();
				CollectionType ctList = tf.constructCollectionType(ArrayList.class, classType);

				// The collection type names ArrayList, so Jackson builds an ArrayList and the
				// unchecked cast holds.
				return (List<T>) objectMapper.readValue(content, ctList);

			}
		} catch (IOException e) {
			// IOException gets a message quoting the content. Any other Throwable, including
			// runtime errors from bad element types, is wrapped with its own message.
			throw new DataParserException("get array from " + content);
		}catch(Throwable t){
			throw new DataParserException("parser json failed : "+t.getMessage());
		}

		// Reached only for null or empty content, e.g. "get array from null".
		throw new DataParserException("get array from " + content);
	}
	
	public <T> List<T> getArray(String content, Class<T> classType)
            throws DataParserException {
		
		 return getArray(objectMapper,content,classType);
		 
	}
	
	public <T, V> Map<T, V> getMap(String content, Class<T> keyClassType,
                                   Class<V> valueClassType) throws DataParserException {
		
		return  getMap(objectMapper,content,keyClassType,valueClassType);
	}
	
	public static <T, V> Map<T, V> getMapEx(String content, Class<T> keyClassType,
            Class<V> valueClassType)
            throws DataParserException {
		return  getMap(JsonObjectMapper.getObjectMapper(),content,keyClassType,valueClassType);
		
	}
	
	
	public static <T, V> Map<T, V> getMap(ObjectMapper objectMapper,String content, Class<T> keyClassType,
            Class<V> valueClassType)
            throws DataParserException {
		
		try {
			if (content != null && content.length() > 0) {

				TypeFactory tf = TypeFactory.defaultInstance();
				// A TreeMap keeps keys in natural order: {"b":1,"a":2} is read back iterating a,
				// then b.
				MapType mtMap = tf.constructMapType(TreeMap.class,
						keyClassType, valueClassType);

				return (Map<T, V>) objectMapper.readValue(content, mtMap);

			}
		} catch (IOException e) {
			throw new DataParserException("get map from " + content);
		}catch(Throwable t){
			throw new DataParserException("parser json failed : "+t.getMessage());
		}
		throw new DataParserException("get map from " + content);
	}

	public static <T> HashSet<T> getHashSet(ObjectMapper objectMapper,
                                            String content, Class<T> classType)
            throws DataParserException {
	
		try {
			if (content != null && content.length() > 0) {
	
				TypeFactory tf = TypeFactory.defaultInstance();
				// A HashSet collapses duplicates: ["x","x"] yields one element, and order is not
				// kept.
				CollectionType ctList = tf.constructCollectionType(HashSet.class, classType);
	
				return (HashSet<T>)objectMapper.readValue(content, ctList);
	
			}
		} catch (IOException e) {
			throw new DataParserException("get hashSet from " + content);
		}catch(Throwable t){
			throw new DataParserException("parser json failed : "+t.getMessage());
		}
	
		throw new DataParserException("get hashSet from " + content);
	}
	
	public <T> HashSet<T> getHashSet(String content, Class<T> classType)
            throws DataParserException {
		
		return getHashSet(objectMapper, content, classType);
		
	}
	
	
	public static <T> T getValueEx(String content, Class<T> classType)
            throws DataParserException {
		
		return getValue(JsonObjectMapper.getObjectMapper(),content, classType);
	}
	public static <T> T getValue(ObjectMapper objectMapper ,String content, Class<T> classType) 
            throws DataParserException {
		
		T value = null;
		try {
			if (content != null && content.length() > 0) {
				// Only text whose very first character is "{" is accepted. " {}" with a leading
				// space, or a top-level array "[...]", is rejected before Jackson sees it.
				if(!content.startsWith("{")){
					throw new DataParserException("系统忙，请稍候再试");
				}
				value = objectMapper.readValue(content, classType);
			} else {
				throw new DataParserException(EMPTY_CONTENT_MSG);
			}
		} 

		catch (Exception e) {
			// The DataParserException thrown above is itself an Exception, so it is caught here
			// and rethrown with the same message.
			throw new DataParserException(e.getMessage());
		}
		catch (Throwable t) {
			throw new DataParserException(t.getMessage());
		}


		return value;
	}
	
	public <T> T getValue(String content, Class<T> classType) 
            throws DataParserException {
		
		return  getValue(objectMapper, content,classType);
		
	}
	
	/**
	 * Null, empty or malformed text gives null; a JSONException is only printed.
	 */
	public JSONObject toJsonObject(String str){
		if(str!=null&&str.length()>0){
			try {

				return NBSJSONObjectInstrumentation.init(str);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return null;
	}
	/**
	 * Same rules as toJsonObject, for JSON arrays.
	 */
	public JSONArray toJsonArray(String str){
		if(str!=null&&str.length()>0){
			try {				
				return NBSJSONArrayInstrumentation.init(str);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return null;
	}
}
