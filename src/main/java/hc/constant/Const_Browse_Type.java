package hc.constant;

/**
 * These three arrays are aligned by collect type: 0 测桩, 1 测强, 2 测缺, 3 测深.
 */
public class Const_Browse_Type {
	//define collect type strings
	public final static String[] DB_PROJ_TYPE = {
										"CZProJ",//测桩
										"CQProJ",//测强
										"CUProJ",//测缺
										"CSProJ"};//测深
	
	public final static String[] DB_GJ_TYPE = {
										"CZGJ",//测桩
										"CQGJ",//测强
										"CUGJ",//测缺
										"CSGJ"};//测深
	//save file path 
	public final static String[] SAVE_FILE_PATH = {
										"测桩数据",//测桩
										"测强数据",//测强
										"测缺数据",//测缺
										"测深数据"};//测深
}
